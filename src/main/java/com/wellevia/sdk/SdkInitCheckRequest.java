package com.wellevia.sdk;

import com.wellevia.cybertool.tool.BeaconFARequest;
import com.wellevia.cybertool.tool.BeaconRequestCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the positioning vendor's licence server whether this app's key may use the SDK; result 0
 * accepts it, 701 refuses it.
 */
public class SdkInitCheckRequest extends BeaconFARequest {
	private final String appKey;
	private final int customerId;
	private final String packageName;

	public SdkInitCheckRequest(BeaconRequestCallback callback, String appKey, int customerId,
			String packageName) {
		super(callback);
		this.appKey = appKey;
		this.customerId = customerId;
		this.packageName = packageName;
	}

	@Override
	public void run() {
		try {
			JSONObject fields = new JSONObject();
			fields.put("appKey", appKey);
			fields.put("customerId", customerId);
			fields.put("packageName", packageName);
			// Only a completed send sets result here: 0 accepts the key, 701 refuses it.
			result = send("sdk/initCheck", fields);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Also reached after a JSONException, so the callback hears back even when no request went
		// out.
		callback.requestFinished(this);
	}
}
