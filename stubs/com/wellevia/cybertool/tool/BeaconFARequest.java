/*
 * Stand-in for the positioning vendor's request library (com.wellevia.cybertool): a request runs
 * as a Runnable on its own thread, sets result and calls its callback. The vendor's server cannot
 * be had; this stand-in answers for it as its licence server does for an app it holds no licence
 * for: every request is refused with 701.
 */
package com.wellevia.cybertool.tool;

import org.json.JSONObject;

public abstract class BeaconFARequest implements Runnable {
	public static final int RESULT_REFUSED = 701;

	public int result = -1;
	protected final BeaconRequestCallback callback;

	protected BeaconFARequest(BeaconRequestCallback callback) {
		this.callback = callback;
	}

	/** Sends one request (action and its fields) to the vendor's server; returns its result. */
	protected int send(String action, JSONObject fields) {
		System.out.println("BeaconFARequest:" + action + " refused");
		return RESULT_REFUSED;
	}
}
