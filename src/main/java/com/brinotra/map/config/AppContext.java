package com.brinotra.map.config;

import android.content.Context;

import com.brinotra.map.util.Common;

/**
 * Settings of the map SDK, given once at app start: the mall, the app type and the API base
 * the map server lives under (the app's own API base).
 */
public class AppContext {

	private static AppContext sInstance;
	private static Context sContext;
	private static String sApi = "";

	private String mMid;

	public static void init(Context context, String mid, String appType, String api, boolean debug) {
		// The application context is kept, so no activity is held by this static field.
		sContext = context.getApplicationContext();
		getInstance().mMid = mid;
		// A trailing slash is added so that the "api/..." paths join onto the base; a null base
		// gives paths with no base.
		sApi = api == null ? "" : (api.endsWith("/") ? api : api + "/");
		Common.DEBUG = debug;
	}

	public static synchronized AppContext getInstance() {
		if (sInstance == null)
			sInstance = new AppContext();
		return sInstance;
	}

	public void setMid(String mid) {
		mMid = mid;
	}

	public static Context getContext() {
		return sContext;
	}

	/** POST, form mallid: the building with its floors and pois. */
	public static String getBuildingJsonUrl() {
		return sApi + "api/MAP_BUILDING";
	}

	/** GET, + "<buildingId>_<floorId>": a floor's SVG. */
	public static String getMapSvgUrl() {
		return sApi + "api/MAP_SVG/";
	}

	/** POST, form mallid, sfid, sx, sy, efid, ex, ey: the route between two points. */
	public static String getRouteUrl() {
		return sApi + "api/MAP_ROUTE";
	}
}
