/*
 * Stand-in for the forked Radius Networks Android iBeacon Library (com.radiusnetworks.ibeacon):
 * told when beacons of a monitored region appear (state 1 = inside) or are gone.
 */
package com.radiusnetworks.ibeacon;

public interface MonitorNotifier {
	int INSIDE = 1;

	void didEnterRegion(Region region);

	void didExitRegion(Region region);

	void didDetermineStateForRegion(int state, Region region);
}
