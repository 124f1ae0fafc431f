package com.garravio.brinotra.util;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garravio.brinotra.data.MallData;
import com.garravio.brinotra.db.MallConfigDB;
import com.garravio.brinotra.db.MallInfoDB;
import com.garravio.brinotra.db.MallSettingDB;
import com.garravio.brinotra.db.ParkListDB;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * Loads the mall from the server and keeps it: its info (GET_MALLINFO_V2, in MallInfoDB) and its
 * configuration, settings and car parks (GET_MALL_CONFIG, in MallConfigDB, MallSettingDB and
 * ParkListDB). Each listener hears when its part has been kept.
 */
public class MallUtil {

	public interface IDataLoadCompletedLinstener {
		void onDataLoadCompleted(JSONObject jsonObject);
	}

	public interface MallConfigCompletedLinstener {
		void onMallConfigCompleted();
	}

	/**
	 * The two requests are independent and may answer in either order. Each listener runs only
	 * after its own part is stored, and never for a failed call or an answer other than 1.
	 */
	public void initMallInfo(final Context context, final IDataLoadCompletedLinstener infoListener,
			final MallConfigCompletedLinstener configListener) {
		post(context, Constant.GET_MALLINFO_V2, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				JSONObject d = data(context, response);
				if (d != null) {
					// The info is kept under the current mid.
					new MallInfoDB(context).insertMallInfo(Common.getMid(context), d.toString());
					MallData.setCity(context, d.optString("c"));
					if (infoListener != null) {
						infoListener.onDataLoadCompleted(d);
					}
				}
			}
		});
		post(context, Constant.GET_MALL_CONFIG, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				JSONObject d = data(context, response);
				if (d != null) {
					// The config is always written, as "{}" when the answer has none. Settings and
					// car parks are written only when they are present, otherwise the old ones
					// remain.
					new MallConfigDB(context).insertMallConfig(d.optJSONObject("config") != null ? d.optJSONObject("config").toString() : "{}");
					if (d.optJSONObject("setting") != null) {
						new MallSettingDB(context).insertMallSetting(d.optJSONObject("setting").toString());
					}
					ParkListDB parks = new ParkListDB(context);
					if (d.optJSONObject("park") != null) {
						parks.insertMallParkListInfo(d.optJSONObject("park").toString());
					}
					if (d.optJSONObject("opark") != null) {
						parks.insertOutParkListInfo(d.optJSONObject("opark").toString());
					}
					if (configListener != null) {
						configListener.onMallConfigCompleted();
					}
				}
			}
		});
	}

	/**
	 * No parameters of its own are sent; WebAPI adds mid, uid and token. A failed call also
	 * reaches the response listener as WebAPI's {"m":...} envelope, which data() then handles.
	 */
	private void post(Context context, String url, Response.Listener<String> listener) {
		WebAPI.getInstance(context).requestPost(url, new HashMap<String, String>(), listener, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Common.println("MallUtil error: " + error);
			}
		});
	}

	/** "d" of a successful answer, else null (after CheckCallback told the user). */
	private JSONObject data(Context context, String response) {
		try {
			JSONObject jo = new JSONObject(response);
			// Only a result of 1 counts. An answer without "d" gives null.
			if (CheckCallback.checkHttpResult(context, jo) == 1) {
				return jo.optJSONObject("d");
			}
		} catch (JSONException e) {
			Common.println("MallUtil: " + response);
		}
		return null;
	}
}
