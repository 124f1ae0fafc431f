package com.brivono.sdk.util;

import android.content.Context;
import android.net.Uri;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.garravio.brinotra.util.http.RestUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's downloads: a GET with the params in the query; the body goes to the listener on the
 * main thread, a failure to the error listener only.
 */
public class WebAPI {
	private static WebAPI mInstance;
	private final Context context;

	private WebAPI(Context context) {
		this.context = context;
	}

	public static synchronized WebAPI getInstance(Context context) {
		Context app = context.getApplicationContext();
		// Rebuilt when a different application context arrives. Holding only the application
		// context keeps no activity alive.
		if (mInstance == null || mInstance.context != app) {
			mInstance = new WebAPI(app);
		}
		return mInstance;
	}

	public void requestGet(String url, HashMap<String, String> params, Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		Uri.Builder builder = Uri.parse(url).buildUpon();
		// params must be non-null; Uri.Builder encodes keys and values.
		for (Map.Entry<String, String> e : params.entrySet()) {
			builder.appendQueryParameter(e.getKey(), e.getValue());
		}
		StringRequest request = new StringRequest(Request.Method.GET, builder.build().toString(), listener,
				errorListener);
		// No caching, so every GET reaches the server.
		request.setShouldCache(false);
		RestUtil.getInstance().getRequestQueue(context).add(request);
	}
}
