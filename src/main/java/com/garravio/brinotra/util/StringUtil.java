package com.garravio.brinotra.util;

import android.content.Context;

/**
 * The app's texts by resource id, for code that keeps no Context of its own.
 */
public class StringUtil {

	private static StringUtil instance;

	private Context context;

	private StringUtil(Context context) {
		this.context = context;
	}

	public static synchronized StringUtil getInstance(Context context) {
		// Keeping the application context means the singleton never holds a screen. The given
		// context is used when there is none.
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		// A different application context replaces the instance.
		if (instance == null || instance.context != app) {
			instance = new StringUtil(app);
		}
		return instance;
	}

	public String getString(int resId) {
		return context.getResources().getString(resId);
	}
}
