package com.garravio.brinotra.util.app;

import android.content.Context;

import com.garravio.brinotra.util.Common;

/**
 * Whether the app runs for the Ggsjc mall (several buildings), known by its mall id.
 */
public class GgsjcUtil {

	public static final String MID = "203";

	public static boolean isGgsjcByMid(Context context) {
		// Compared as text; a missing mall id gives false, not an exception.
		return MID.equals(Common.getMid(context));
	}
}
