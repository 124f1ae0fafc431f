package com.garravio.brinotra.util;

import android.content.Context;

/**
 * Where the mall's Wi-Fi tells how long this device has been online (GET_USED_TIME), asked by
 * the device's id.
 */
public class TimeUtil {

	public static String getUrl(Context context) {
		// The uuid is getUniqueID's value, so each call from this installation names the same
		// device.
		return Constant.GET_USED_TIME + "?uuid=" + SystemInfoUtil.getUniqueID(context);
	}
}
