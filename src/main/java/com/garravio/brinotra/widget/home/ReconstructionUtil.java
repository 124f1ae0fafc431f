package com.garravio.brinotra.widget.home;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns an item of a home module into the item the app's router reads (StartActivityUtil and the
 * host's tabs): {type, id, n, url}. Carousel items, grid items and the web module's items already
 * name their type; the rows of the activity and group-buy modules name their kind in "t" (1
 * activity, 2 promotion, 3 group-buy, 8 sale), which becomes the details screen's type. A grid
 * item's own "url" is its icon, so its page is "link".
 */
public class ReconstructionUtil {

	/**
	 * Never returns null. A null json gives an empty object, and a JSONException keeps whatever
	 * keys were put before it failed.
	 */
	public static JSONObject reconstruction(int appLocation, JSONObject json) {
		JSONObject item = new JSONObject();
		if (json == null) {
			return item;
		}
		try {
			// optInt and optString give 0 and "" for missing keys, so every returned item carries
			// all four keys.
			int type = json.optInt("type");
			String url = json.optString("url");
			if (appLocation == HomeWidgetUtil.APP_LOCATION_ITEM) {
				url = json.optString("link");
			} else if (appLocation == HomeWidgetUtil.APP_LOCATION_ACTIVITY_ITEM
					|| appLocation == HomeWidgetUtil.APP_LOCATION_GROUPON_AND_SALE) {
				type = detailsType(json.optInt("t"));
			}
			item.put("type", type);
			item.put("id", json.optInt("id"));
			item.put("n", json.optString("n"));
			item.put("url", url);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return item;
	}

	/**
	 * Any t other than 1, 2 or 3 falls through to SALE_DETAILS, including a missing "t", which
	 * optInt reads as 0.
	 */
	private static int detailsType(int t) {
		if (t == 1) {
			return HomeWidgetUtil.ACTIVITIES_DETAILS;
		} else if (t == 2) {
			return HomeWidgetUtil.PREFERENTIAL_DETAILS;
		} else if (t == 3) {
			return HomeWidgetUtil.GROUPON_DETAILS;
		}
		return HomeWidgetUtil.SALE_DETAILS;
	}
}
