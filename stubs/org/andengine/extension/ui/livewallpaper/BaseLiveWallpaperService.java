// Stand-in for AndEngine's live wallpaper service: it draws nothing. It builds the engine from the engine
// options, builds resources and scene when the surface is created, hands on surface changes and touches,
// and runs a frame on the main looper about every 16 ms while visible.
package org.andengine.extension.ui.livewallpaper;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import org.andengine.engine.camera.hud.HUD;
import org.andengine.entity.scene.Scene;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.util.GLState;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.ui.IGameInterface;

public abstract class BaseLiveWallpaperService extends WallpaperService implements IGameInterface {
	protected org.andengine.engine.Engine mEngine;
	private final TextureManager mTextureManager = new TextureManager();
	private final VertexBufferObjectManager mVertexBufferObjectManager = new VertexBufferObjectManager();

	@Override
	public void onCreate() {
		super.onCreate();
		this.mEngine = new org.andengine.engine.Engine(this.onCreateEngineOptions());
	}

	public org.andengine.engine.Engine getEngine() {
		return this.mEngine;
	}

	public TextureManager getTextureManager() {
		return this.mTextureManager;
	}

	public VertexBufferObjectManager getVertexBufferObjectManager() {
		return this.mVertexBufferObjectManager;
	}

	public void onSurfaceChanged(final GLState pGLState, final int pWidth, final int pHeight) {
	}

	/** Hands the touch to the HUD's touch areas. */
	public void _onTouch(final MotionEvent pMotionEvent) {
		// Only the HUD's touch areas get the touch, in raw surface coordinates. AndEngine converts
		// it to scene coordinates and passes it on to the scene when the HUD does not take it.
		final HUD hud = this.mEngine.getCamera().getHUD();
		if (hud != null) {
			hud.onSceneTouchEvent(new TouchEvent(pMotionEvent));
		}
	}

	@Override
	public Engine onCreateEngine() {
		return new LiveWallpaperEngine();
	}

	private static void run(final Step pStep) {
		try {
			pStep.run();
		} catch (final Exception e) {
			throw new RuntimeException(e);
		}
	}

	private interface Step {
		void run() throws Exception;
	}

	private class LiveWallpaperEngine extends Engine implements Runnable, OnCreateResourcesCallback,
			OnCreateSceneCallback, OnPopulateSceneCallback {
		private final Handler mHandler = new Handler(Looper.getMainLooper());
		private long mLastFrame;

		LiveWallpaperEngine() {
			this.setTouchEventsEnabled(true);
		}

		@Override
		public void onSurfaceCreated(final SurfaceHolder pHolder) {
			BaseLiveWallpaperService.run(() -> onCreateResources(this));
		}

		@Override
		public void onCreateResourcesFinished() {
			BaseLiveWallpaperService.run(() -> onCreateScene(this));
		}

		@Override
		public void onCreateSceneFinished(final Scene pScene) {
			mEngine.setScene(pScene);
			BaseLiveWallpaperService.run(() -> onPopulateScene(pScene, this));
		}

		@Override
		public void onPopulateSceneFinished() {
		}

		@Override
		public void onSurfaceChanged(final SurfaceHolder pHolder, final int pFormat, final int pWidth, final int pHeight) {
			BaseLiveWallpaperService.this.onSurfaceChanged(new GLState(), pWidth, pHeight);
		}

		@Override
		public void onTouchEvent(final MotionEvent pMotionEvent) {
			_onTouch(pMotionEvent);
		}

		@Override
		public void onVisibilityChanged(final boolean pVisible) {
			this.mHandler.removeCallbacks(this);
			if (pVisible) {
				this.mLastFrame = SystemClock.uptimeMillis();
				this.mHandler.postDelayed(this, 16);
			}
		}

		/** One frame, with the time since the last. */
		@Override
		public void run() {
			final long now = SystemClock.uptimeMillis();
			mEngine.onUpdate((now - this.mLastFrame) / 1000f);
			this.mLastFrame = now;
			this.mHandler.postDelayed(this, 16);
		}
	}
}
