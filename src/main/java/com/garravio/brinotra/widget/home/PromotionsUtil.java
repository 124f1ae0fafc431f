package com.garravio.brinotra.widget.home;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garravio.brinotra.util.CheckCallback;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.WebAPI;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * Loads the home carousel's promotions (GET_HOME_PROMOTIONS: {m, d:[{id, type, n, p, url}]}).
 */
public class PromotionsUtil {

	public interface IDataLoadCompletedLinstener {
		/** The reply once the load has ended; null when it failed. */
		void onDataLoadCompleted(JSONObject jsonObject);
	}

	public static void getPromotions(final Context context, final IDataLoadCompletedLinstener listener) {
		WebAPI.getInstance(context).requestPost(Constant.GET_HOME_PROMOTIONS, new HashMap<String, String>(),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						JSONObject reply = null;
						try {
							JSONObject jo = new JSONObject(response);
							if (CheckCallback.checkHttpResult(context, jo) == 1) {
								reply = jo;
							}
						} catch (JSONException e) {
							Common.println("promotions: " + response);
						}
						listener.onDataLoadCompleted(reply);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Common.println("promotions error: " + error);
					}
				});
	}
}
