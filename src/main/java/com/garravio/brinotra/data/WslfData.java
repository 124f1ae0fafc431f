package com.garravio.brinotra.data;

import android.content.Context;

/**
 * The building flag of a mall of several buildings (sent as the shop list's "bid"); "0" means
 * the whole mall.
 */
public class WslfData {

	/**
	 * Read on every call, so a flag saved later takes effect at once; a missing key gives "0".
	 */
	public static String getFlag(Context context) {
		return context.getSharedPreferences("wslf_data", Context.MODE_PRIVATE).getString("flag", "0");
	}
}
