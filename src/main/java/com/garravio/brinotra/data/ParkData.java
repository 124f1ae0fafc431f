package com.garravio.brinotra.data;

import android.content.Context;

/**
 * The car number the user last paid parking for (preferences) (kept for the parking screens).
 */
public class ParkData {

	private static final String NAME = "park_data";

	public static void setCarNumber(Context context, String number) {
		// Overwrites the previous number; commit returns once it is written.
		context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString("car_number", number).commit();
	}
}
