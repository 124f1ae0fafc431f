package com.garravio.brinotra.data;

import android.content.Context;

/**
 * What the app remembers of the mall between runs (preferences): its city.
 */
public class MallData {

	private static final String NAME = "mall_data";

	public static String getCity(Context context) {
		// "" when no city has been saved.
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString("city", "");
	}

	public static void setCity(Context context, String city) {
		// commit writes before returning, so the next read sees the city.
		context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString("city", city).commit();
	}
}
