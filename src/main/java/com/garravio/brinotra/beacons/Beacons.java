package com.garravio.brinotra.beacons;

import android.content.Context;
import android.content.Intent;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garravio.bledetector.BluetoothPushManager;
import com.garravio.bledetector.IBeacon;
import com.garravio.bledetector.IBeaconDetectedListener;
import com.garravio.brinotra.receiver.Receiver;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.WebAPI;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Listens for the mall's iBeacons: the shop a beacon belongs to (GET_SHOP_ACTIVITY_ID) and that
 * shop's running promotion (GET_SHOP_ACTIVITY) are announced once per shop (for this listener) with the broadcast
 * "com.brinotra.beacons" (extras startMainActivity = true, data = {title, content, pid, t, sid}), which the
 * main screen shows as a dialog.
 */
public class Beacons {

	/**
	 * Shop ids announced or being looked up. Each shop is announced once for the life of this
	 * object.
	 */
	private final Set<String> announced = new HashSet<String>();

	private Context context;

	public Beacons(Context context) {
		// Application context, since this object sends broadcasts after the calling screen may be
		// gone.
		this.context = context.getApplicationContext();
	}

	public void runBeacons() {
		BluetoothPushManager manager = BluetoothPushManager.getInstance(context);
		// Replaces any listener the shared manager had; only the latest Beacons hears scans.
		manager.setBeaconDetectedListener(new IBeaconDetectedListener() {
			@Override
			public void onDataReceived(IBeacon beacon) {
				shopOf(beacon);
			}
		});
		manager.startBltLocThread();
	}

	private void shopOf(IBeacon beacon) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("mac", beacon.getBluetoothAddress());
		params.put("uuid", beacon.getProximityUuid());
		post(Constant.GET_SHOP_ACTIVITY_ID, params, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				JSONObject json = parse(response);
				String sid = json == null ? "" : json.optString("sid");
				// add is false for a shop already in the set, so repeated sightings start no
				// lookup. sid is "" when the answer has none.
				if (json != null && json.optInt("m") == 1 && announced.add(sid)) {
					activityOf(sid);
				}
			}
		});
	}

	private void activityOf(final String sid) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("sids", sid);
		post(Constant.GET_SHOP_ACTIVITY, params, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				JSONObject json = parse(response);
				if (json == null || json.optInt("m") != 1) {
					// Removed so that the next sighting of this shop tries again.
					announced.remove(sid);
					return;
				}
				// the whole answer: title and content for the dialog, pid/t/sid for what OK opens
				Intent intent = new Intent(Receiver.ACTION_BEACONS);
				// setPackage keeps the broadcast inside this app.
				intent.setPackage(context.getPackageName());
				intent.putExtra("startMainActivity", true);
				intent.putExtra("data", json.toString());
				context.sendBroadcast(intent);
			}
		});
	}

	/**
	 * Errors are only logged. When activityOf fails this way its shop stays in announced and is
	 * not tried again.
	 */
	private void post(String url, Map<String, String> params, Response.Listener<String> listener) {
		WebAPI.getInstance(context).requestPostBle(url, params, listener, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Common.println("beacons: " + error);
			}
		});
	}

	/**
	 * Text that is not JSON counts as a failed answer (null).
	 */
	private static JSONObject parse(String response) {
		try {
			return new JSONObject(response);
		} catch (JSONException e) {
			return null;
		}
	}
}
