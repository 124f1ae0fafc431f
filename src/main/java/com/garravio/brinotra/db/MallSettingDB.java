package com.garravio.brinotra.db;

import android.content.Context;

import com.garravio.brinotra.util.Common;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The mall's settings (e.g. "iuc": members must complete their card info), kept per mall id.
 */
public class MallSettingDB {

	private Context context;

	public MallSettingDB(Context context) {
		this.context = context;
	}

	public void insertMallSetting(String json) {
		new BrinotraDB(context).put(Common.getMid(context), "setting", json);
	}

	/** The settings, or null before the server sent them. */
	public JSONObject getMallSetting() {
		String json = new BrinotraDB(context).get(Common.getMid(context), "setting");
		try {
			// No row and unparsable text both give null, so a caller cannot tell them apart.
			return json == null ? null : new JSONObject(json);
		} catch (JSONException e) {
			return null;
		}
	}
}
