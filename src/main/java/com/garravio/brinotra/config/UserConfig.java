package com.garravio.brinotra.config;

import android.content.Context;

import com.garravio.brinotra.db.MallConfigDB;

/**
 * Which boxes the "my" page shows, from the mall's configuration: follow when the mall offers
 * following shops, sign when it has a sign-in.
 */
public class UserConfig {

	public static boolean isShowFollow(Context context) {
		// Read from the database on every call; with no saved configuration both boxes are hidden.
		MallConfig config = new MallConfigDB(context).getMallConfig();
		return config != null && config.getAttentionShop();
	}

	public static boolean isShowSign(Context context) {
		MallConfig config = new MallConfigDB(context).getMallConfig();
		// Every sign-in type other than 0 shows the box.
		return config != null && config.getCheckInType() != 0;
	}
}
