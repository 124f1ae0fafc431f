package com.garravio.brinotra.util.http;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.garravio.brinotra.util.Common;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Receives the answer of a GsonRequest, already turned into T (a handler of String gets the raw
 * body). T is read from the handler's own class declaration, e.g.
 * {@code new ResponseHandler<FloorListEntity>() {...}}.
 */
public abstract class ResponseHandler<T> {

	public abstract void onResponse(T response);

	public void onError(Request request, VolleyError e) {
		// By default a failure is only logged with the request's url.
		Common.println("ResponseHandler", request.getUrl() + " failed: " + e);
	}

	/** The T of this handler's class; String when it cannot be known. */
	Type getResponseType() {
		Class<?> c = getClass();
		// Walks up from the handler's class until it reaches the class that extends
		// ResponseHandler directly with a type argument.
		while (c != null && c != ResponseHandler.class) {
			Type s = c.getGenericSuperclass();
			if (s instanceof ParameterizedType && ((ParameterizedType) s).getRawType() == ResponseHandler.class) {
				Type t = ((ParameterizedType) s).getActualTypeArguments()[0];
				// A type variable or wildcard, e.g. from a generic subclass, cannot be parsed
				// into, so the body stays a String.
				return (t instanceof Class || t instanceof ParameterizedType) ? t : String.class;
			}
			c = c.getSuperclass();
		}
		return String.class;
	}
}
