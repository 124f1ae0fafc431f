package com.garravio.brinotra.util.app;

import android.content.Context;

import com.garravio.brinotra.util.Common;

/**
 * Whether the app is the Xtj app, known by its app type.
 */
public class XtjUtil {

	public static final int APP_TYPE = 206;

	public static boolean isXtjByAppType(Context context) {
		// Any other app type from checkMall makes this false.
		return Common.checkMall(context) == APP_TYPE;
	}
}
