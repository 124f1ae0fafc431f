/*
 * Stand-in for the forked Radius Networks Android iBeacon Library (com.radiusnetworks.ibeacon):
 * receives the beacons of a ranged region seen in each scan period.
 */
package com.radiusnetworks.ibeacon;

import java.util.Collection;

public interface RangeNotifier {
	void didRangeBeaconsInRegion(Collection<IBeacon> beacons, Region region);
}
