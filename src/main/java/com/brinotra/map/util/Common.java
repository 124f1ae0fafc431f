package com.brinotra.map.util;

import android.util.Log;

public class Common {
	/** Set by AppContext.init. */
	public static boolean DEBUG = false;

	public static void println(String tag, String msg) {
		// The "" + turns a null message into "null"; Log.d does not accept null.
		if (DEBUG)
			Log.d(tag, "" + msg);
	}
}
