package com.garravio.brinotra.db;

import android.content.Context;

import com.garravio.brinotra.util.Common;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The mall's own car parks and the outdoor ones nearby, as the server listed them
 * ({m, d:[...]}), kept per mall id.
 */
public class ParkListDB {

	private Context context;

	public ParkListDB(Context context) {
		this.context = context;
	}

	/**
	 * "park" and "opark" are separate rows of the same mall, so writing one leaves the other as it
	 * was.
	 */
	public void insertMallParkListInfo(String json) {
		new BrinotraDB(context).put(Common.getMid(context), "park", json);
	}

	public void insertOutParkListInfo(String json) {
		new BrinotraDB(context).put(Common.getMid(context), "opark", json);
	}

	public JSONObject getMallParkListInfo() {
		return get("park");
	}

	public JSONObject getOutParkListInfo() {
		return get("opark");
	}

	/**
	 * Reads the current mall's row. Missing or unparsable text gives null.
	 */
	private JSONObject get(String kind) {
		String json = new BrinotraDB(context).get(Common.getMid(context), kind);
		try {
			return json == null ? null : new JSONObject(json);
		} catch (JSONException e) {
			return null;
		}
	}
}
