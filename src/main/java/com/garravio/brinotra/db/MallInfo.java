package com.garravio.brinotra.db;

import org.json.JSONObject;

/**
 * The mall as GET_MALLINFO_V2 describes it (n name, p icon, im indoor map, gid group, mwu movie
 * page, c city).
 */
public class MallInfo {

	private JSONObject json;

	MallInfo(JSONObject json) {
		this.json = json;
	}

	public String getName() {
		return json.optString("n");
	}

	public String getIcon() {
		return json.optString("p");
	}

	public boolean isIndoorMap() {
		// Either form counts as on: the number 1 or the boolean true.
		return json.optInt("im") == 1 || json.optBoolean("im");
	}

	public int getGroupId() {
		return json.optInt("gid");
	}

	public String getMovieWebViewUrl() {
		return json.optString("mwu");
	}
}
