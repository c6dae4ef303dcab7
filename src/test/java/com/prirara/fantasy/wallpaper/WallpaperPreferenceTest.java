/*
 * Checks the settings screen against what the service expects. Opening it writes every default
 * into the shared preferences file, with list values stored as strings, and a later choice is
 * stored at once. The manifest's wallpaper metadata must also name this screen as the settings
 * activity.
 */
package com.prirara.fantasy.wallpaper;

import static org.junit.Assert.*;

import android.app.WallpaperInfo;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.preference.ListPreference;
import android.service.wallpaper.WallpaperService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WallpaperPreferenceTest {

	@Test
	public void storesTheServicesDefaultsAndAChosenValueAsStrings() {
		// setup() runs onCreate, which is where the defaults from the preferences resource are
		// written.
		WallpaperPreference settings = Robolectric.buildActivity(WallpaperPreference.class).setup().get();
		SharedPreferences prefs = RuntimeEnvironment.getApplication()
				.getSharedPreferences("com.prirara.fantasy.wallpaper", 0);
		assertEquals("1", prefs.getString("forePref", null));
		assertEquals("0", prefs.getString("touchPref", null));
		assertEquals("1", prefs.getString("touchcolor", null));
		assertEquals("1", prefs.getString("firequantity", null));
		assertEquals("0", prefs.getString("firecolor", null));
		assertTrue(prefs.getBoolean("touchonoff", false));
		assertTrue(prefs.getBoolean("firepref", false));
		((ListPreference) settings.findPreference("touchcolor")).setValue("7");
		assertEquals("7", prefs.getString("touchcolor", null));
	}

	@Test
	public void theWallpaperPickerOpensTheSettingsScreen() throws Exception {
		ResolveInfo service = RuntimeEnvironment.getApplication().getPackageManager().queryIntentServices(
				new Intent(WallpaperService.SERVICE_INTERFACE), PackageManager.GET_META_DATA).get(0);
		assertEquals(WallpaperPreference.class.getName(),
				new WallpaperInfo(RuntimeEnvironment.getApplication(), service).getSettingsActivity());
	}
}
