package com.garravio.brinotra.util.app;

import android.content.Context;

import com.garravio.brinotra.util.Common;

/**
 * Whether the app runs for the Wsgclf mall (several buildings), known by its mall id.
 */
public class WsgclfUtil {

	public static final String MID = "205";

	public static boolean isWsgclfByMid(Context context) {
		// Compared as text; a missing mall id gives false, not an exception.
		return MID.equals(Common.getMid(context));
	}
}
