package com.garravio.brinotra.util.app;

import android.content.Context;

import com.garravio.brinotra.util.Common;

/**
 * Whether the app is the Shdyc app (this app), known by its app type.
 */
public class ShdycUtil {

	public static final int APP_TYPE = 185;

	public static boolean isShdycByAppType(Context context) {
		// Any other app type from checkMall makes this false.
		return Common.checkMall(context) == APP_TYPE;
	}
}
