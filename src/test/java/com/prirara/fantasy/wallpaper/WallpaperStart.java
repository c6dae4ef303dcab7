/*
 * Plays the system's side of a live wallpaper under Robolectric. start creates the service, which
 * builds the AndEngine engine, then the wallpaper engine, a surface of the display's size and
 * visibility, in the order the stub service needs. touch feeds MotionEvents into that engine, and
 * frames idles the main looper, where the frame runnable reposts itself every 16 ms. The other
 * tests use these members; run only prints the state after a short drag.
 */
package com.prirara.fantasy.wallpaper;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

import java.time.Duration;

import org.andengine.engine.camera.SmoothCamera;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: plays the system's part for the wallpaper under Robolectric, and prints what the
 * wallpaper then holds. Run with: mvn -q test -Dtest=WallpaperStart
 */
@RunWith(RobolectricTestRunner.class)
public class WallpaperStart {

	LiveWallpaperService service;
	WallpaperService.Engine engine;

	/**
	 * Binds the service, creates its engine, gives it a surface of the display's size and makes it
	 * visible.
	 */
	void start() {
		service = Robolectric.buildService(LiveWallpaperService.class).create().get();
		engine = service.onCreateEngine();
		// In the stub, this runs the chain that builds resources, then the scene, then its
		// population; the holder is not used there.
		engine.onSurfaceCreated(null);
		DisplayMetrics display = service.getResources().getDisplayMetrics();
		engine.onSurfaceChanged(null, 0, display.widthPixels, display.heightPixels);
		// Frames are posted only once the engine is visible, so frames() before this line runs
		// nothing.
		engine.onVisibilityChanged(true);
	}

	void touch(int action, float x, float y) {
		engine.onTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	/**
	 * Lets the main looper, and so the frames, run for that time.
	 */
	static void frames(long millis) {
		// Robolectric's paused looper advances its clock and runs the posts that fall due, so 1000
		// ms gives about 62 frames of about 16 ms each.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	@Test
	public void run() {
		start();
		// A 20 px leftward drag starts a pan, and the 300 ms of frames let it glide.
		touch(MotionEvent.ACTION_DOWN, 200, 300);
		touch(MotionEvent.ACTION_MOVE, 180, 300);
		frames(300);
		SmoothCamera camera = service.getEngine().getCamera();
		System.out.println("surface: " + service.screenWidth + "x" + service.screenHeight);
		System.out.println("background: " + service.spriteBkg_back.getTextureRegion().getTexture()
				.getTextureAtlasSource(0, 0));
		System.out.println("touch effect: " + (service.touchEffect == null ? "off"
				: service.touchEffect.getChildCount() + " shines fading"));
		System.out.println("fireflies: " + (service.fireflies == null ? "off"
				: service.fireflies.getChildCount() + ", first at " + service.fireflies.getChildByIndex(0).getX()
						+ ", " + service.fireflies.getChildByIndex(0).getY()));
		System.out.println("camera centre: " + camera.getCenterX() + ", " + camera.getCenterY());
		System.out.println("settings icon: at " + service.sprite_sett.getX() + ", " + service.sprite_sett.getY()
				+ " in the HUD: " + (service.sprite_sett.getParent() == service.mhud) + ", rotation "
				+ service.sprite_sett.getRotation());
	}
}
