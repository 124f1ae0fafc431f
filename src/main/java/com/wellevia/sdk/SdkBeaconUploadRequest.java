package com.wellevia.sdk;

import com.wellevia.cybertool.tool.BeaconFARequest;
import com.wellevia.cybertool.tool.BeaconRequestCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Uploads the latest reading of each recently seen beacon to the vendor's server; result 0 means
 * it was taken.
 */
public class SdkBeaconUploadRequest extends BeaconFARequest {
	private final String appKey;
	private final int customerId;
	private final ArrayList<BeaconInfo> list;

	public SdkBeaconUploadRequest(BeaconRequestCallback callback, String appKey, int customerId,
			ArrayList<BeaconInfo> list) {
		super(callback);
		this.appKey = appKey;
		this.customerId = customerId;
		// The list is kept, not copied, and iterated only when run() executes; changing it before
		// then alters or breaks the upload.
		this.list = list;
	}

	@Override
	public void run() {
		try {
			JSONArray beacons = new JSONArray();
			// A NaN or infinite double in any reading makes org.json throw, so nothing at all is
			// sent; an empty list sends an empty array.
			for (BeaconInfo b : list) {
				beacons.put(new JSONObject().put("major", b.majorID).put("minor", b.minorID)
						.put("rssi", b.rssi).put("accuracy", b.accuracy).put("floor", b.floor)
						.put("x", b.x).put("y", b.y).put("longitude", b.longitude)
						.put("latitude", b.latitude).put("scanTime", b.scanTime));
			}
			JSONObject fields = new JSONObject();
			fields.put("appKey", appKey);
			fields.put("customerId", customerId);
			fields.put("beacons", beacons);
			result = send("sdk/beaconUpload", fields);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Reached after a JSONException too, in which case send never set result.
		callback.requestFinished(this);
	}
}
