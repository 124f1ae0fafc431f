/*
 * Stand-in for the positioning vendor's request library (com.wellevia.cybertool): the callback a
 * finished request reports to.
 */
package com.wellevia.cybertool.tool;

public interface BeaconRequestCallback {
	void requestFinished(BeaconFARequest request);
}
