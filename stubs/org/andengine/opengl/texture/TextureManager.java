// Stand-in for AndEngine's TextureManager: there is no GL here.
package org.andengine.opengl.texture;

public class TextureManager {
}
