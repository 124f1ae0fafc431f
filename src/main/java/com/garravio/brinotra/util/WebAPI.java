package com.garravio.brinotra.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.garravio.brinotra.data.UserData;
import com.garravio.brinotra.util.http.RestUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * The app's calls to its server (Volley). Every request carries the common parameters (mid, uid,
 * token), is tagged with its url, and answers on the main thread. When the call itself fails,
 * the ErrorListener hears it and then the Listener gets the envelope CheckCallback knows:
 * {"m":-1} no connection, {"m":-3} time-out, {"m":-2} any other failure.
 */
public class WebAPI {

	/**
	 * Milliseconds for the single attempt; the retry policy allows no retries.
	 */
	public static final int TIMEOUT = 10000;
	/** Beacon messages are only worth showing while the user is near the beacon. */
	public static final int BLE_TIMEOUT = 5000;

	private static WebAPI instance;

	private Context context;

	public WebAPI(Context context) {
		// Holding the application context keeps the singleton from pinning an Activity.
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static synchronized WebAPI getInstance(Context context) {
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		// A different application context replaces the instance.
		if (instance == null || instance.context != app) {
			instance = new WebAPI(context);
		}
		return instance;
	}

	/** mid, uid and token (empty when nobody is signed in). */
	public static Map<String, String> getCommonParams(Context context) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("mid", Common.getMid(context));
		map.put("uid", UserData.getUserUID(context));
		map.put("token", UserData.getUserToken(context));
		return map;
	}

	public void requestPost(String url, Map<String, String> params, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		request(Request.Method.POST, url, params, true, TIMEOUT, listener, errorListener);
	}

	public void requestPost(String url, Map<String, String> params, boolean shouldCache, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		request(Request.Method.POST, url, params, shouldCache, TIMEOUT, listener, errorListener);
	}

	/** A POST from the beacon service: short time-out. */
	public void requestPostBle(String url, Map<String, String> params, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		request(Request.Method.POST, url, params, false, BLE_TIMEOUT, listener, errorListener);
	}

	public void requestGet(String url, Map<String, String> params, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		request(Request.Method.GET, url, params, true, TIMEOUT, listener, errorListener);
	}

	public void requestGet(String url, Map<String, String> params, Response.Listener<String> listener, Response.ErrorListener errorListener, boolean shouldCache) {
		request(Request.Method.GET, url, params, shouldCache, TIMEOUT, listener, errorListener);
	}

	public void cancelAllByTag(Object tag) {
		RestUtil.getInstance().cancelByTag(tag);
	}

	private void request(int method, String url, Map<String, String> params, boolean shouldCache, int timeout,
			final Response.Listener<String> listener, final Response.ErrorListener errorListener) {
		// The common parameters go in first, so a caller's parameter with the same key replaces
		// them.
		Map<String, String> all = getCommonParams(context);
		if (params != null) {
			all.putAll(params);
		}
		// This is also what keeps encode's URLEncoder from being handed a null value.
		all = noNulls(all);
		// A failure reaches both listeners, errorListener first. The Listener then always gets a
		// response and must check "m" before using it.
		Response.ErrorListener onError = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Common.println("WebAPI", "error: " + error);
				if (errorListener != null) {
					errorListener.onErrorResponse(error);
				}
				if (listener != null) {
					listener.onResponse("{\"m\":" + getErrorCode(error) + "}");
				}
			}
		};
		// Without a connection, nothing is queued. The error is posted instead of called directly,
		// so it always arrives after request has returned, as a real answer would.
		if (!Common.isConnect(context)) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					onError.onErrorResponse(new NoConnectionError());
				}
			});
			return;
		}
		String fullUrl = url;
		if (method == Request.Method.GET && !all.isEmpty()) {
			// "?" starts the query, or "&" when the url already has one: "a/b?x=1" becomes
			// "a/b?x=1&mid=...". The order of the pairs is not fixed.
			fullUrl += (url.indexOf('?') == -1 ? "?" : "&") + encode(all);
		}
		Common.println("WebAPI", fullUrl + " " + all);
		// A POST sends the parameters as its form body. A GET has no body because they are already
		// in the url.
		FormRequest request = new FormRequest(method, fullUrl, method == Request.Method.POST ? all : null, listener, onError);
		// The tag is the url without its query, so cancelAllByTag(url) cancels every call to that
		// address, whatever its parameters.
		request.setTag(url);
		request.setShouldCache(shouldCache);
		// The time-out is in milliseconds, with 0 retries and a backoff of 1, so there is one
		// attempt only.
		request.setRetryPolicy(new DefaultRetryPolicy(timeout, 0, 1f));
		RestUtil.getInstance().getRequestQueue(context).add(request);
	}

	/** -1 no connection, -3 time-out, -2 anything else. */
	static int getErrorCode(VolleyError error) {
		if (error instanceof NoConnectionError) {
			return -1;
		}
		if (error instanceof TimeoutError) {
			return -3;
		}
		return -2;
	}

	/** Volley cannot send a null value: it goes as "". */
	public static Map<String, String> noNulls(Map<String, String> map) {
		Map<String, String> out = new HashMap<String, String>();
		for (Map.Entry<String, String> e : map.entrySet()) {
			if (e.getKey() != null) {
				out.put(e.getKey(), e.getValue() == null ? "" : e.getValue());
			}
		}
		return out;
	}

	private static String encode(Map<String, String> params) {
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, String> e : params.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always supported, so this only rethrows what cannot happen.
			throw new RuntimeException(e);
		}
		return sb.toString();
	}

	/** The body in the charset the server names, UTF-8 when it names none. */
	public static String parseBody(NetworkResponse response) {
		try {
			// parseCharset falls back to "UTF-8" when the Content-Type names no charset.
			return new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			// A charset name the platform does not know falls back to the platform default.
			return new String(response.data);
		}
	}

	/** A form POST (or a GET) answering with the body text. */
	private static class FormRequest extends Request<String> {

		private final Map<String, String> params;
		private final Response.Listener<String> listener;

		FormRequest(int method, String url, Map<String, String> params, Response.Listener<String> listener, Response.ErrorListener errorListener) {
			super(method, url, errorListener);
			this.params = params;
			this.listener = listener;
		}

		@Override
		protected Map<String, String> getParams() {
			// This is null for a GET, so Volley sends no body.
			return params;
		}

		@Override
		protected Response<String> parseNetworkResponse(NetworkResponse response) {
			// The cache headers are what let shouldCache reuse an answer.
			return Response.success(parseBody(response), HttpHeaderParser.parseCacheHeaders(response));
		}

		@Override
		protected void deliverResponse(String response) {
			if (listener != null) {
				listener.onResponse(response);
			}
		}
	}
}
