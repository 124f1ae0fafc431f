package com.garravio.brinotra.db;

import android.content.Context;

import com.garravio.brinotra.BrinotraApplication;
import com.garravio.brinotra.config.MallConfig;
import com.garravio.brinotra.util.Common;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The mall's configuration (which features it has), kept per mall id.
 */
public class MallConfigDB {

	private Context context;

	public MallConfigDB() {
		this(BrinotraApplication.getInstance());
	}

	public MallConfigDB(Context context) {
		this.context = context;
	}

	/**
	 * Stored under the current mall id, so each mall's config stays apart when the mall changes.
	 */
	public void insertMallConfig(String json) {
		new BrinotraDB(context).put(Common.getMid(context), "config", json);
	}

	/** The configuration, or null before the server sent it. */
	public MallConfig getMallConfig() {
		String json = new BrinotraDB(context).get(Common.getMid(context), "config");
		if (json == null) {
			return null;
		}
		// Stored text that does not parse is treated the same as nothing stored.
		try {
			return new MallConfig(new JSONObject(json));
		} catch (JSONException e) {
			return null;
		}
	}
}
