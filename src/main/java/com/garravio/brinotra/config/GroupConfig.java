package com.garravio.brinotra.config;

import android.content.Context;

import com.garravio.brinotra.R;

/**
 * Whether this app serves a group of malls (the user picks one by city) or a single mall.
 */
public class GroupConfig {

	public static boolean isGroupMall(Context context) {
		return context.getResources().getBoolean(R.bool.is_group_mall);
	}
}
