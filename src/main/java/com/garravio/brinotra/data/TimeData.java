package com.garravio.brinotra.data;

import android.content.Context;

/**
 * When the user last exchanged Wi-Fi time for fruit (preferences).
 */
public class TimeData {

	private static final String NAME = "time_data";

	public static void setLastExchangeTime(Context context, String time) {
		// Stored as the given string, in whatever format the caller passes.
		context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString("last_exchange_time", time).commit();
	}
}
