// Stand-in for AndEngine's EngineOptions: keeps the camera that the engine takes.
package org.andengine.engine.options;

import org.andengine.engine.camera.SmoothCamera;
import org.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;

public class EngineOptions {
	private final SmoothCamera mCamera;

	public EngineOptions(final boolean pFullscreen, final ScreenOrientation pScreenOrientation,
			final RatioResolutionPolicy pResolutionPolicy, final SmoothCamera pCamera) {
		// Ignores fullscreen, orientation and resolution policy, all of which AndEngine's
		// EngineOptions keeps.
		this.mCamera = pCamera;
	}

	public SmoothCamera getCamera() {
		return this.mCamera;
	}
}
