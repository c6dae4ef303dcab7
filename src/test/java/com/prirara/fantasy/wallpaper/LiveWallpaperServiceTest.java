/*
 * Drives the wallpaper service end to end through the WallpaperStart harness. Each test writes
 * settings into the shared preferences file the service reads, calls start, feeds touches and lets
 * the main looper run frames, then checks the scene, camera and HUD. Settings written before start
 * shape the first build, while those written afterwards exercise the running service's listener.
 * Frames only advance once start has made the engine visible.
 */
package com.prirara.fantasy.wallpaper;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static com.prirara.fantasy.wallpaper.WallpaperStart.frames;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.ListPreference;

import org.andengine.engine.camera.SmoothCamera;
import org.andengine.entity.Entity;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Each feature of the wallpaper through the service as the stand-in's lifecycle starts it, on the 320x470 display. */
@RunWith(RobolectricTestRunner.class)
public class LiveWallpaperServiceTest {

	/**
	 * Each test gets a fresh harness, so the helpers below are only usable after start has run.
	 */
	final WallpaperStart wallpaper = new WallpaperStart();
	final SharedPreferences prefs = RuntimeEnvironment.getApplication()
			.getSharedPreferences("com.prirara.fantasy.wallpaper", 0);

	LiveWallpaperService service() {
		return wallpaper.service;
	}

	Scene scene() {
		return wallpaper.service.getEngine().getScene();
	}

	SmoothCamera camera() {
		return wallpaper.service.getEngine().getCamera();
	}

	String background() {
		// Names the background by the asset path of the texture behind its sprite, so tests can
		// tell which picture is loaded.
		return service().spriteBkg_back.getTextureRegion().getTexture().getTextureAtlasSource(0, 0);
	}

	static void assertColor(float[] expected, Entity entity) {
		// The tolerance is zero, so the sprite's colour must equal the palette row exactly.
		assertArrayEquals(expected, new float[] { entity.getRed(), entity.getGreen(), entity.getBlue() }, 0);
	}

	@Test
	public void startBuildsTheSceneFromTheDefaults() {
		wallpaper.start();
		assertEquals("gfx/magic_fantasy_wallpaper2.jpg", background());
		// background 50, touch effect 55, fireflies 70
		assertEquals(3, scene().getChildCount());
		assertSame(service().spriteBkg_back, scene().getChildByIndex(0));
		assertSame(service().touchEffect, scene().getChildByIndex(1));
		assertSame(service().fireflies, scene().getChildByIndex(2));
		// The background spans the 320-pixel width, so a centred camera sits at x 160.
		assertEquals(320, service().spriteBkg_back.getWidth(), 0);
		assertSame(service().mhud, service().sprite_sett.getParent());
		assertEquals(160, camera().getCenterX(), 0);
	}

	@Test
	public void touchShowsAShineAtThePointInTheChosenColourThatFades() {
		prefs.edit().putString("touchcolor", "3").commit();
		wallpaper.start();
		wallpaper.touch(ACTION_DOWN, 100, 200);
		Sprite shine = (Sprite) service().touchEffect.getChildByIndex(0);
		// The shine is placed at the point minus half its size, so its centre lands on the touch.
		assertEquals(100, shine.getX() + shine.getWidth() / 2, 0.01);
		assertEquals(200, shine.getY() + shine.getHeight() / 2, 0.01);
		assertColor(TouchShine.COLORS[3], shine);
		// After 300 ms the alpha is about 1 - 0.3/0.6 = 0.5. The further second outlasts the 0.6 s
		// fade, so the shine is detached.
		frames(300);
		assertTrue(shine.getAlpha() < 1);
		frames(1000);
		assertEquals(0, service().touchEffect.getChildCount());
	}

	@Test
	public void dragPansTheCameraAQuarterWidthGlidingWithinTheBounds() {
		wallpaper.start();
		wallpaper.touch(ACTION_DOWN, 200, 100);
		// 5 px is under 2% of 320: no pan
		wallpaper.touch(ACTION_MOVE, 195, 100);
		frames(500);
		assertEquals(160, camera().getCenterX(), 0);
		// This move clears the threshold. A leftward drag sets the camera's target a quarter
		// width, 80, to the right, which is 240.
		wallpaper.touch(ACTION_MOVE, 185, 100);
		frames(500);
		// The centre glides at about 70 units a second, so half a second puts it near 195.
		assertEquals(160 + 70 * 0.5f, camera().getCenterX(), 2);
		frames(1000);
		assertEquals(240, camera().getCenterX(), 0);
		// the touch effect lands where the panned view shows it
		wallpaper.touch(ACTION_DOWN, 100, 100);
		Sprite shine = (Sprite) service().touchEffect.getChildByIndex(service().touchEffect.getChildCount() - 1);
		// Screen x 100 plus the view's left edge, 240 - 160 = 80, gives scene x 180.
		assertEquals(180, shine.getX() + shine.getWidth() / 2, 0.01);
		for (int x = 90; x > 0; x -= 20) wallpaper.touch(ACTION_MOVE, x, 100);
		frames(3000);
		// More leftward drags push the target past the right bound, which holds the centre at 320,
		// while y stays at half of 470.
		assertEquals(320, camera().getCenterX(), 0);
		assertEquals(235, camera().getCenterY(), 0);
		wallpaper.touch(ACTION_MOVE, 20, 100);
		// A rightward move of 10 px, above the 6.4 px threshold, moves the target a quarter width
		// back: 320 - 80 = 240.
		frames(2000);
		assertEquals(240, camera().getCenterX(), 0);
	}

	@Test
	public void firefliesOfTheChosenNumberAndColourDriftAndComeToATouch() {
		prefs.edit().putString("firequantity", "2").putString("firecolor", "2").commit();
		wallpaper.start();
		ParticleFireflies fireflies = service().fireflies;
		// firequantity 2 gives (2 + 1) * 10 = 30 fireflies, tinted with palette row 2.
		assertEquals(30, fireflies.getChildCount());
		assertColor(ParticleFireflies.COLORS[2], fireflies.getChildByIndex(0));
		Entity firefly = fireflies.getChildByIndex(0);
		float x = firefly.getX(), y = firefly.getY();
		frames(500);
		assertNotEquals(x + "," + y, firefly.getX() + "," + firefly.getY());
		for (int i = 0; i < 30; i++) {
			Entity each = fireflies.getChildByIndex(i);
			assertTrue(each.getX() >= 0 && each.getX() <= 320 && each.getY() >= 0 && each.getY() <= 470);
		}
		float before = distanceTo(fireflies, 100, 100);
		wallpaper.touch(ACTION_DOWN, 100, 100);
		frames(1000);
		// Each firefly covers 40 units in the second, so turning toward the point can cut the mean
		// distance by at most 40; the test asks for more than 25.
		assertTrue(distanceTo(fireflies, 100, 100) < before - 25);
	}

	static float distanceTo(Entity fireflies, float x, float y) {
		// Returns the mean straight-line distance of the fireflies from the point. With no
		// children it divides 0 by 0 and returns NaN.
		float sum = 0;
		for (int i = 0; i < fireflies.getChildCount(); i++) {
			sum += Math.hypot(fireflies.getChildByIndex(i).getX() - x, fireflies.getChildByIndex(i).getY() - y);
		}
		return sum / fireflies.getChildCount();
	}

	@Test
	public void touchEffectAndFirefliesSwitchedOffAreNotBuilt() {
		prefs.edit().putBoolean("touchonoff", false).putBoolean("firepref", false).commit();
		wallpaper.start();
		wallpaper.touch(ACTION_DOWN, 100, 100);
		frames(100);
		assertNull(service().touchEffect);
		assertNull(service().fireflies);
		assertEquals(1, scene().getChildCount());
	}

	@Test
	public void settingsIconTurnsAndATapOnItOpensTheSettings() {
		wallpaper.start();
		Sprite icon = service().sprite_sett;
		assertEquals(5, icon.getX(), 0);
		assertEquals(18, icon.getY(), 0);
		frames(1000);
		assertEquals(62, icon.getRotation(), 1);
		// A tap away from the icon starts nothing. A tap at 37, 50, which is 32 units right of and
		// below the icon's 5, 18 corner, opens the settings.
		wallpaper.touch(ACTION_DOWN, 200, 200);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		wallpaper.touch(ACTION_DOWN, 37, 50);
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(WallpaperPreference.class.getName(), started.getComponent().getClassName());
		// Starting an activity from a service needs FLAG_ACTIVITY_NEW_TASK, so the intent must
		// carry it.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
	}

	@Test
	public void settingsChangedWhileRunningReachTheWallpaper() {
		wallpaper.start();
		WallpaperPreference settings = Robolectric.buildActivity(WallpaperPreference.class).setup().get();
		((ListPreference) settings.findPreference("forePref")).setValue("5");
		// A choice made on the settings screen and a direct edit both reach the running service
		// with no frame run, so the listener itself reloads the background.
		assertEquals("gfx/magic_fantasy_wallpaper6.jpg", background());
		prefs.edit().putString("forePref", "13").commit();
		assertEquals("gfx/magic_fantasy_wallpaper16.jpg", background());

		Touch oldEffect = service().touchEffect;
		prefs.edit().putString("touchcolor", "6").putString("touchPref", "2").commit();
		// Touch settings take effect only after a frame: the old effect is detached, and a new one
		// is built with the new colour and particle image.
		frames(100);
		assertNull(oldEffect.getParent());
		assertSame(scene(), service().touchEffect.getParent());
		assertEquals("gfx/particle2.png", service().regionTouchShine.getTexture().getTextureAtlasSource(0, 0));
		wallpaper.touch(ACTION_DOWN, 100, 100);
		assertColor(TouchShine.COLORS[6], service().touchEffect.getChildByIndex(0));
		prefs.edit().putBoolean("touchonoff", false).commit();
		frames(100);
		assertNull(service().touchEffect);

		prefs.edit().putString("firequantity", "0").commit();
		frames(100);
		assertEquals(10, service().fireflies.getChildCount());
		// The touch effect stayed off, so the scene holds just the background and the rebuilt
		// fireflies.
		assertEquals(2, scene().getChildCount());
		prefs.edit().putBoolean("firepref", false).commit();
		frames(100);
		assertNull(service().fireflies);
	}

	@Test
	public void sizeChangeRebuildsOnceAtTheNewSizeAndCentresTheCamera() {
		wallpaper.start();
		wallpaper.touch(ACTION_DOWN, 200, 100);
		wallpaper.touch(ACTION_MOVE, 185, 100);
		frames(2000);
		// Swapping the surface to 470 by 320 must rebuild the scene once at the new size: three
		// children, one icon in the HUD, and the camera at the new centre.
		wallpaper.engine.onSurfaceChanged(null, 0, 470, 320);
		frames(2000);
		assertEquals(3, scene().getChildCount());
		assertEquals(470, service().spriteBkg_back.getWidth(), 0);
		assertEquals(320, service().spriteBkg_back.getHeight(), 0);
		assertEquals(1, service().mhud.getChildCount());
		assertEquals(235, camera().getCenterX(), 0);
		assertEquals(160, camera().getCenterY(), 0);
		wallpaper.touch(ACTION_DOWN, 37, 37);
		// A single tap starts exactly one activity, so no second icon left over from the first
		// build still catches touches.
		assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}
}
