package com.garravio.brinotra.util.http;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.garravio.brinotra.BrinotraApplication;
import com.garravio.brinotra.util.WebAPI;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * A form POST whose JSON answer Gson turns into the type its ResponseHandler declares.
 */
public class GsonRequest<T> extends Request<T> {

	private static final Gson GSON = new Gson();

	private final Map<String, String> params;
	private ResponseHandler<T> handler;
	/**
	 * Until a handler is set, the body is handed over as the raw String.
	 */
	private Type type = String.class;

	private GsonRequest(String url, Map<String, String> params) {
		// No Volley error listener is given; failures reach the handler through deliverError.
		super(Method.POST, url, null);
		this.params = params;
		// One attempt within WebAPI.TIMEOUT and no retries, so Volley does not send the POST a
		// second time.
		setRetryPolicy(new DefaultRetryPolicy(WebAPI.TIMEOUT, 0, 1f));
	}

	@SuppressWarnings("unchecked")
	public void setResponseHandler(ResponseHandler<?> handler) {
		this.handler = (ResponseHandler<T>) handler;
		// The handler's declared T decides how parseNetworkResponse reads the body.
		this.type = handler.getResponseType();
	}

	@Override
	protected Map<String, String> getParams() {
		return params;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		try {
			String body = WebAPI.parseBody(response);
			// String handlers get the body as it is; any other type goes through Gson.
			T result = type == String.class ? (T) body : (T) GSON.fromJson(body, type);
			return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
		} catch (JsonSyntaxException e) {
			// Only malformed JSON becomes a ParseError for the handler's onError.
			return Response.error(new ParseError(e));
		}
	}

	@Override
	protected void deliverResponse(T response) {
		if (handler != null) {
			handler.onResponse(response);
		}
	}

	@Override
	public void deliverError(VolleyError error) {
		if (handler != null) {
			handler.onError(this, error);
		}
	}

	public static class Builder {

		private boolean systemParams;
		private Map<String, String> params = new HashMap<String, String>();
		private String url;

		/** Adds the app's common parameters (mall id, user). */
		public Builder needSystemParams() {
			systemParams = true;
			return this;
		}

		public Builder params(Map<String, String> params) {
			this.params.putAll(params);
			return this;
		}

		public Builder url(String url) {
			this.url = url;
			return this;
		}

		public GsonRequest build() {
			Map<String, String> all = new HashMap<String, String>();
			if (systemParams) {
				// The common parameters come from the application, not from any screen.
				all.putAll(WebAPI.getCommonParams(BrinotraApplication.getInstance()));
			}
			// The caller's params go in after the common ones, so a caller key with the same name
			// wins.
			all.putAll(params);
			return new GsonRequest(url, WebAPI.noNulls(all));
		}
	}
}
