package com.garravio.brinotra.location.util;

import android.content.Context;

/**
 * The app side's location settings, written by LocationMgr.initConfig/setAngle. A consumer id of
 * -1 or an empty app key means the mall has no cloud-positioning account.
 */
public final class LocationConfig {
	/**
	 * Whatever is stored here lives as long as the process, so an activity stored here would never
	 * be freed.
	 */
	private static Context context;
	/**
	 * Empty until setMid is called. Code that parses it as a number fails before then.
	 */
	private static String mid = "";
	private static String mode = "0";
	private static int CONSUMER_ID = -1;
	private static String APP_KEY = "";
	/**
	 * -1 until setAngle is called.
	 */
	private static double angle = -1;

	public static Context getContext() {
		return context;
	}

	public static void setContext(Context context) {
		LocationConfig.context = context;
	}

	public static String getMid() {
		return mid;
	}

	public static void setMid(String mid) {
		LocationConfig.mid = mid;
	}

	public static void setMode(String mode) {
		LocationConfig.mode = mode;
	}

	public static int getCONSUMER_ID() {
		return CONSUMER_ID;
	}

	public static void setCONSUMER_ID(int id) {
		CONSUMER_ID = id;
	}

	public static String getAPP_KEY() {
		return APP_KEY;
	}

	public static void setAPP_KEY(String key) {
		APP_KEY = key;
	}

	public static void setAngle(double angle) {
		LocationConfig.angle = angle;
	}
}
