package com.garravio.brinotra.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.garravio.brinotra.widget.home.HomeWidgetUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The main screen's steps outside its tabs. create: the mall's info is asked for once the first
 * tab's fragment is in place (its transaction runs on the main looper first). resume: what the
 * intent that brought the main screen asks it to open, as an item for the click listener:
 * <ul>
 * <li>a push notification of a shop's promotion (isBeacons, beaconStr = the GET_SHOP_ACTIVITY
 * answer {title, content, pid, t, sid}) or the beacon broadcast's data: the activity (t 1) or
 * promotion (t 2) "pid", else the shop "sid";</li>
 * <li>an item sent to the main screen or a push's custom content: extras type, id, url, n; or
 * only a shop's "sid".</li>
 * </ul>
 * The intent's extras are taken off once read, so the item opens once and not on every resume.
 */
public class MainUtil {

	public interface IMallInfoListener {
		void getMallInfo();
	}

	private Context mContext;

	public MainUtil(Context context) {
		mContext = context;
	}

	public void create(Intent intent, final IMallInfoListener listener) {
		Common.println("MainUtil create " + mContext.getClass().getSimpleName() + ": "
				+ (intent == null ? null : intent.getExtras()));
		// Posting puts the call behind work already queued on the main looper, such as the first
		// tab's fragment transaction. The listener is therefore never called inside create itself.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.getMallInfo();
			}
		});
	}

	public void resume(Intent intent, HomeWidgetUtil.IClickListener listener) {
		// itemOf removes the extras it reads, so a later resume with the same intent finds no
		// item.
		JSONObject item = itemOf(intent);
		if (item != null) {
			listener.clickListener(item);
		}
	}

	private static JSONObject itemOf(Intent intent) {
		Bundle extras = intent == null ? null : intent.getExtras();
		if (extras == null) {
			return null;
		}
		try {
			// A beacon push carries its JSON in beaconStr, otherwise it is in "data". The extras
			// are removed before parsing, so JSON that fails to parse is dropped and not tried
			// again.
			String shop = extras.getBoolean("isBeacons") ? extras.getString("beaconStr") : extras.getString("data");
			if (!TextUtils.isEmpty(shop)) {
				intent.removeExtra("isBeacons");
				intent.removeExtra("beaconStr");
				intent.removeExtra("data");
				JSONObject json = new JSONObject(shop);
				int pid = json.optInt("pid");
				int sid = json.optInt("sid");
				// A positive pid wins over sid. A t of 2 means a promotion; any other t means an
				// activity.
				if (pid > 0) {
					int type = json.optInt("t") == 2 ? HomeWidgetUtil.PREFERENTIAL_DETAILS : HomeWidgetUtil.ACTIVITIES_DETAILS;
					return new JSONObject().put("type", type).put("id", pid);
				}
				// When neither pid nor sid is positive, the result is null, and the extras are
				// already gone.
				return sid > 0 ? new JSONObject().put("type", HomeWidgetUtil.SHOP_DETAILS).put("id", sid) : null;
			}
			// An extra may be an int or a string. A missing or non-numeric value counts as 0.
			int type = number(extras.get("type"));
			int id = number(extras.get("id"));
			// When only a shop's "sid" is given, the item opens that shop's details.
			if (type <= 0 && number(extras.get("sid")) > 0) {
				type = HomeWidgetUtil.SHOP_DETAILS;
				id = number(extras.get("sid"));
			}
			if (type > 0) {
				JSONObject item = new JSONObject().put("type", type).put("id", id);
				for (String key : new String[] { "url", "n" }) {
					if (extras.get(key) != null) {
						item.put(key, String.valueOf(extras.get(key)));
					}
				}
				// The extras are removed only when an item is built. When type <= 0, they stay on
				// the intent.
				for (String key : new String[] { "type", "id", "url", "n", "sid" }) {
					intent.removeExtra(key);
				}
				return item;
			}
		} catch (JSONException e) {
			Common.println("MainUtil: " + e.getMessage());
		}
		return null;
	}

	/** An int extra, or a push's custom content, where every value is a string. */
	private static int number(Object value) {
		try {
			// Trimming lets " 12" parse. Input like "abc" or "12.5" gives 0.
			return value == null ? 0 : Integer.parseInt(String.valueOf(value).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
