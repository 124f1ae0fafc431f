package com.garravio.brinotra.db;

import android.content.Context;

import com.garravio.brinotra.util.Common;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The mall info the server sent, kept per mall id.
 */
public class MallInfoDB {

	private Context context;

	public MallInfoDB(Context context) {
		this.context = context;
	}

	/**
	 * The writer takes the mall id, but getMallInfo reads only the current mall's row. Info stored
	 * for another mall is not returned until that mall is current.
	 */
	public void insertMallInfo(String mid, String json) {
		new BrinotraDB(context).put(mid, "info", json);
	}

	/** The info of this app's mall, or null before the server sent it. */
	public MallInfo getMallInfo() {
		String json = new BrinotraDB(context).get(Common.getMid(context), "info");
		if (json == null) {
			return null;
		}
		// Stored text that does not parse gives null, the same as no row.
		try {
			return new MallInfo(new JSONObject(json));
		} catch (JSONException e) {
			return null;
		}
	}
}
