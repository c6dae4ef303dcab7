// Stand-in for AndEngine's HUD: a scene that stays on the screen while the camera moves.
package org.andengine.engine.camera.hud;

import org.andengine.entity.scene.Scene;

/**
 * Extends Scene directly, whereas AndEngine's HUD extends CameraScene.
 */
public class HUD extends Scene {
}
