// Stand-in for AndEngine's Engine: no GL; it holds the camera, the scene and the update handlers, and runs a frame.
package org.andengine.engine;

import java.util.ArrayList;

import org.andengine.engine.camera.SmoothCamera;
import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.engine.options.EngineOptions;
import org.andengine.entity.scene.Scene;

public class Engine {
	private final SmoothCamera mCamera;
	private final ArrayList<IUpdateHandler> mUpdateHandlers = new ArrayList<>();
	private Scene mScene;

	public Engine(final EngineOptions pEngineOptions) {
		this.mCamera = pEngineOptions.getCamera();
	}

	public SmoothCamera getCamera() {
		return this.mCamera;
	}

	public Scene getScene() {
		return this.mScene;
	}

	public void setScene(final Scene pScene) {
		this.mScene = pScene;
	}

	public void registerUpdateHandler(final IUpdateHandler pUpdateHandler) {
		this.mUpdateHandlers.add(pUpdateHandler);
	}

	/** One frame: the update handlers, then the scene, then the camera with its HUD. */
	public void onUpdate(final float pSecondsElapsed) {
		// Takes seconds, whereas AndEngine's Engine.onUpdate takes nanoseconds and also runs its
		// touch controller.
		for (final IUpdateHandler updateHandler : new ArrayList<>(this.mUpdateHandlers)) {
			updateHandler.onUpdate(pSecondsElapsed);
		}
		if (this.mScene != null) {
			this.mScene.onUpdate(pSecondsElapsed);
		}
		this.mCamera.onUpdate(pSecondsElapsed);
	}
}
