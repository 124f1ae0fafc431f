/*
 * Holds the location-server base URLs keyed by mid string. getLocUrl prefers a URL saved in
 * SettingData and falls back to the midToLocUrl table, returning null for a mid missing from it.
 * getUrl picks the map host from a mode read once at class load. getBeaconsUrl builds the
 * beacon-list request from the app API base and the current mid.
 */
package com.brivono.sdk.util;

import android.text.TextUtils;

import com.brivono.sdk.config.BrinotraLocationConfig;
import com.brivono.sdk.data.SettingData;

import java.util.HashMap;

public class Constant {
	/**
	 * Public and mutable, so entries can be added or replaced at runtime; a put on an existing mid
	 * replaces its URL.
	 */
	public static HashMap<String, String> midToLocUrl = null;
	
	static {
		midToLocUrl = new HashMap<String, String>();
		midToLocUrl.put("1", Constant.REQUEST_URL_BRINOTRA);
		midToLocUrl.put("66", Constant.REQUEST_URL_SHFBJP);
		midToLocUrl.put("78", Constant.REQUEST_URL_NNHYC);
		midToLocUrl.put("110", Constant.REQUEST_URL_QDWXC);
		midToLocUrl.put("120", Constant.REQUEST_URL_SHLFGC);
		midToLocUrl.put("119", Constant.REQUEST_URL_SZCOCOCITY);
		midToLocUrl.put("86", Constant.REQUEST_URL_BRINOTRA);
		midToLocUrl.put("132", Constant.REQUEST_URL_BRINOTRA);
		midToLocUrl.put("146", Constant.REQUEST_URL_H3C);
		midToLocUrl.put("109", Constant.REQUEST_URL_ZXTF);
		midToLocUrl.put("116", Constant.REQUEST_URL_WSYM);
		midToLocUrl.put("151", Constant.REQUEST_URL_KSJF);
		midToLocUrl.put("153", Constant.REQUEST_URL_ZJGWY);
		midToLocUrl.put("123", Constant.REQUEST_URL_JZXSJ);

		midToLocUrl.put("179", Constant.REQUEST_URL_CSGQDSC);

		midToLocUrl.put("19", Constant.REQUEST_URL_WFJBH_KH);

		midToLocUrl.put("166", Constant.REQUEST_URL_YTDAC);

		midToLocUrl.put("114", Constant.REQUEST_URL_BJXAGWZX);
	}

	public final static String REQUEST_URL_WSYM = "http://172.31.195.2:8999/App/GetMCAppInfo?";
	public final static String REQUEST_URL_H3C = "http://192.168.51.240:8998/App/GetMCAppInfo?";
	public final static String REQUEST_URL_KSJF = "http://10.93.100.250:8999/App/GetMCAppInfo?";
	public final static String REQUEST_URL_BRINOTRA = "http://192.168.2.117:8998/App/GetMCAppInfo?";
	public final static String REQUEST_URL_SHLFGC = "http://loc-app.plaza.example/App/GetMCAppInfo?";
	public final static String REQUEST_URL_SZCOCOCITY = "http://192.168.8.100:8998/App/GetMCAppInfo?";
	public final static String REQUEST_URL_NNHYC = "http://172.16.63.3:8998/App/GetMCAppInfo?";
	public final static String REQUEST_URL_QDWXC = "http://10.202.11.203:8998/App/GetMCAppInfo?";
	public final static String REQUEST_URL_ZXTF = "http://192.168.51.26:8998/App/GetMCAppInfo?";
	public final static String REQUEST_URL_SHHXMKL = "http://192.168.2.51:8998/App/GetMCAppInfo?";
	public final static String REQUEST_URL_SHFBJP = "http://192.168.40.11:8998/App/GetMCAppInfo?";

	public final static String REQUEST_URL_JZXSJ = "http://172.16.10.12:8998/App/GetMCAppInfo?";

	public final static String REQUEST_URL_ZJGWY = "http://10.10.10.61:8998/App/GetMCAppInfo?";

	public final static String REQUEST_URL_CSGQDSC = "http://10.1.2.3:8998/App/GetMCAppInfo?";

	public final static String REQUEST_URL_WFJBH_KH = "http://203.0.113.10:8998/App/GetMCAppInfo?";

	public final static String REQUEST_URL_YTDAC = "http://203.0.113.11:8998/App/GetMCAppInfo?";

	public final static String REQUEST_URL_BJXAGWZX = "http://192.168.20.18:8998/App/GetMCAppInfo?";

	private static String BRINOTRA_MAP_URL = "http://api.indoorloc.example/";
	private static String TEST_BRINOTRA_MAP_URL = "http://test-api.indoorloc.example/";
	/**
	 * Read once when the class loads, so later changes to BrinotraLocationConfig.mode have no
	 * effect. Only "1" selects the test host.
	 */
	private static String MODE = BrinotraLocationConfig.mode;

	private static String getUrl() {
		String mapUrl;
		// Modes "0" and "2", and any value other than "1", give the production host.
		switch (MODE) {
		case "0": // 正式环境
			mapUrl = BRINOTRA_MAP_URL;
			break;
		case "1": // 测试环境
			mapUrl = TEST_BRINOTRA_MAP_URL;
			break;
		case "2":
			mapUrl = BRINOTRA_MAP_URL;
			break;
		default:
			mapUrl = BRINOTRA_MAP_URL;
		}
		return mapUrl;
	}

	public static String getLocUrl(String mid) {
		String url;
		// Example: with no saved setting, mid "66" returns the table entry for "66"; once a URL is
		// saved, that URL is used for every mid.
		if (TextUtils.isEmpty(SettingData.getUrl(BrinotraLocationConfig.getContext()))) {
			url = midToLocUrl.get(mid);
		} else {
			url = SettingData.getUrl(BrinotraLocationConfig.getContext());
		}
		// Printed only in debug mode; a null url prints as "null".
		Common.println("TAG", url);
		return url;
	}

	private String getAdsorptionUrl() {
		return "";
	}

	/**
	 * Always built from the app's API base setting (util.Constant.getApi), not the per-mid table.
	 */
	public static String getBeaconsUrl() {
		String url = com.garravio.brinotra.util.Constant.getApi();
		// Example: mid 66 gives the API base followed by map/GetBTList?mid=66.
		url += "map/GetBTList?mid=" + BrinotraLocationConfig.getMid();
		return url;
	}
}
