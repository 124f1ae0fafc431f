package com.garravio.brinotra.config;

import android.content.Context;

import com.garravio.brinotra.R;

/**
 * Whether the home page stays covered by the loading view until its web page has loaded.
 */
public class HomeMaskConfig {

	public static boolean isShowHomeMask(Context context) {
		return context.getResources().getBoolean(R.bool.is_show_home_mask);
	}
}
