package com.garravio.brinotra.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The signed-in user (preferences): id, token and name. No token means nobody is signed in.
 */
public class UserData {

	private static final String NAME = "user_data";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Getters return "" rather than null when the value is unset.
	 */
	public static String getUserUID(Context context) {
		return prefs(context).getString("uid", "");
	}

	public static void setUserUID(Context context, String uid) {
		prefs(context).edit().putString("uid", uid).commit();
	}

	public static String getUserToken(Context context) {
		return prefs(context).getString("token", "");
	}

	public static void setUserToken(Context context, String token) {
		prefs(context).edit().putString("token", token).commit();
	}

	public static void setUserName(Context context, String name) {
		prefs(context).edit().putString("name", name).commit();
	}

	/** Signs the user out: forgets id, token and name. */
	public static void exitLogin(Context context) {
		// clear empties the whole user_data file, so any key added here later is also dropped at
		// sign-out.
		prefs(context).edit().clear().commit();
	}
}
