package com.brivono.sdk.data;

import android.content.Context;

/**
 * Location settings the user may change: a Wi-Fi location server URL that overrides the built-in
 * per-mall table ("" when none is saved).
 */
public class SettingData {
	private static final String PREFS = "brinotra_location_setting";

	public static String getUrl(Context context) {
		// "" when nothing is saved, so callers test for empty rather than null.
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("url", "");
	}
}
