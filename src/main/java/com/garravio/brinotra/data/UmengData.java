package com.garravio.brinotra.data;

import android.content.Context;

/**
 * The push device token the push service gave this device (preferences).
 */
public class UmengData {

	private static final String NAME = "umeng_data";

	public static String getDeviceToken(Context context) {
		// "" until the push service has delivered a token.
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString("device_token", "");
	}

	public static void setDeviceToken(Context context, String token) {
		// commit writes before returning, so the token is kept across restarts.
		context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString("device_token", token).commit();
	}
}
