/*
 * Stand-in for the positioning vendor's beacon library (com.wellevia.beaconlib): a GPS fix as the
 * SDK keeps it.
 */
package com.wellevia.beaconlib.utils;

import android.location.Location;

public class WelleviaLocation {
	private final Location mLocation;

	public WelleviaLocation(Location location) {
		mLocation = location;
	}

	public Location getmLocation() {
		return mLocation;
	}
}
