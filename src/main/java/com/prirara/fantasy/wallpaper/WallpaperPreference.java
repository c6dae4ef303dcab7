/*
 * Shows the settings list from the preferences resource, stored in the named shared preferences
 * file.
 */
package com.prirara.fantasy.wallpaper;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Settings screen of the wallpaper. It stores into the shared preferences that
 * LiveWallpaperService reads and listens to.
 */
public class WallpaperPreference extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before addPreferencesFromResource, or the defaults and choices are written to
		// the default preferences file instead.
		getPreferenceManager().setSharedPreferencesName("com.prirara.fantasy.wallpaper");
		addPreferencesFromResource(R.xml.preferences);
	}
}
