package com.garravio.brinotra.util.app;

import android.content.Context;

import com.garravio.brinotra.util.Common;

/**
 * Whether the app runs for the restaurant app, known by its mall id.
 */
public class CydycUtil {

	public static final String MID = "201";

	public static boolean isCydycByMid(Context context) {
		// Compared as text; a missing mall id gives false, not an exception.
		return MID.equals(Common.getMid(context));
	}
}
