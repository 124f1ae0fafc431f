package com.garravio.brinotra.util.http;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.garravio.brinotra.BrinotraApplication;

/**
 * The app's one Volley request queue, shared by WebAPI, GsonRequest users and the image loader.
 */
public class RestUtil {

	private static RestUtil instance;

	private RequestQueue queue;
	private Context appContext;

	public static synchronized RestUtil getInstance() {
		if (instance == null) {
			instance = new RestUtil();
		}
		return instance;
	}

	/**
	 * The queue of the running application (a new application gets a new queue; a caller that
	 * still holds an earlier one's context is given the running one's queue).
	 */
	public synchronized RequestQueue getRequestQueue(Context context) {
		// The running application's instance comes first; the caller's context only serves while
		// none exists.
		Context app = BrinotraApplication.getInstance() != null ? BrinotraApplication.getInstance()
				: context.getApplicationContext() != null ? context.getApplicationContext() : context;
		// Compared by identity: a different application object stops the old queue and gets a new
		// one.
		if (queue == null || app != appContext) {
			if (queue != null) {
				queue.stop();
			}
			appContext = app;
			queue = Volley.newRequestQueue(app);
		}
		return queue;
	}

	public void excute(Request<?> request) {
		getRequestQueue(BrinotraApplication.getInstance()).add(request);
	}

	public void cancelByTag(Object tag) {
		// Before the first queue exists there is nothing to cancel.
		if (queue != null) {
			queue.cancelAll(tag);
		}
	}
}
