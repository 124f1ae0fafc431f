package com.brinotra.map.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

/** The map SDK's requests (Volley); answers are delivered on the main thread. */
public class WebAPI {

	private static WebAPI sInstance;
	private final Context mApp;
	private final RequestQueue mQueue;

	private WebAPI(Context app) {
		mApp = app;
		mQueue = Volley.newRequestQueue(app);
	}

	/** One queue per running application. */
	public static synchronized WebAPI getInstance(Context context) {
		Context app = context.getApplicationContext();
		// Compared by identity: a different application context replaces the queue, and the old
		// queue is stopped.
		if (sInstance == null || sInstance.mApp != app) {
			if (sInstance != null)
				sInstance.mQueue.stop();
			sInstance = new WebAPI(app);
		}
		return sInstance;
	}

	public void requestPost(String url, final Map<String, String> form,
			Response.Listener<String> listener, Response.ErrorListener errorListener) {
		mQueue.add(new Utf8Request(Request.Method.POST, url, listener, errorListener) {
			@Override
			protected Map<String, String> getParams() {
				// Volley sends these fields as the form body; a null form posts no fields.
				return form == null ? new HashMap<String, String>() : form;
			}
		});
	}

	public void requestGet(String url, Map<String, String> params,
			Response.Listener<String> listener, Response.ErrorListener errorListener) {
		StringBuilder sb = new StringBuilder(url);
		if (params != null && !params.isEmpty()) {
			// Extends an existing query with '&' instead of starting a second one.
			char sep = url.contains("?") ? '&' : '?';
			for (Map.Entry<String, String> e : params.entrySet()) {
				try {
					sb.append(sep).append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
							.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
				} catch (UnsupportedEncodingException ex) {
					throw new IllegalStateException(ex);
				}
				sep = '&';
			}
		}
		mQueue.add(new Utf8Request(Request.Method.GET, sb.toString(), listener, errorListener));
	}

	/** Reads the body as UTF-8 unless the server names another charset. */
	private static class Utf8Request extends StringRequest {
		Utf8Request(int method, String url, Response.Listener<String> l, Response.ErrorListener e) {
			super(method, url, l, e);
		}

		@Override
		protected Response<String> parseNetworkResponse(NetworkResponse response) {
			// Volley would fall back to ISO-8859-1 when no charset is named; here that case reads
			// as UTF-8.
			String charset = response.headers == null ? null : response.headers.get("Content-Type");
			charset = charset != null && charset.toLowerCase().contains("charset=")
					? HttpHeaderParser.parseCharset(response.headers) : "UTF-8";
			try {
				return Response.success(new String(response.data, charset),
						HttpHeaderParser.parseCacheHeaders(response));
			} catch (UnsupportedEncodingException ex) {
				// A charset name the platform does not know falls back to the default charset.
				return Response.success(new String(response.data),
						HttpHeaderParser.parseCacheHeaders(response));
			}
		}
	}
}
