package com.garravio.brinotra.util.app;

import android.content.Context;

import com.garravio.brinotra.util.Common;

/**
 * Whether the app runs for the Shxsj mall, known by its mall id.
 */
public class ShxsjUtil {

	public static final String MID = "204";

	public static boolean isShxsjByMid(Context context) {
		// Compared as text; a missing mall id gives false, not an exception.
		return MID.equals(Common.getMid(context));
	}
}
