package com.garravio.brinotra.widget.home;

import android.content.Context;

import com.garravio.brinotra.util.Constant;

import org.json.JSONObject;

/**
 * Loads the home carousel's promotions (GET_HOME_PROMOTIONS: {m, d:[{id, type, n, p, url}]}).
 */
public class PromotionsUtil {

	public interface IDataLoadCompletedLinstener {
		/** The reply once the load has ended; null when it failed. */
		void onDataLoadCompleted(JSONObject jsonObject);
	}

	public static void getPromotions(Context context, final IDataLoadCompletedLinstener listener) {
		// post sends a null params as an empty map. The reply is passed on unchanged: null on
		// failure, else the whole reply with its array d.
		HomeModule.post(context, Constant.GET_HOME_PROMOTIONS, null, new HomeModule.IReply() {
			@Override
			public void onReply(JSONObject reply) {
				listener.onDataLoadCompleted(reply);
			}
		});
	}
}
