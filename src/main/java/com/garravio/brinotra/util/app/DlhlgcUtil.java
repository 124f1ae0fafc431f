package com.garravio.brinotra.util.app;

import android.content.Context;

import com.garravio.brinotra.util.Common;

/**
 * Whether the app runs for the Dlhlgc mall, known by its mall id.
 */
public class DlhlgcUtil {

	public static final String MID = "202";

	public static boolean isDlhlgcByMid(Context context) {
		// Compared as text; a missing mall id gives false, not an exception.
		return MID.equals(Common.getMid(context));
	}
}
