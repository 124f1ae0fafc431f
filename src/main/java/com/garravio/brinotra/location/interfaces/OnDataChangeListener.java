package com.garravio.brinotra.location.interfaces;

import com.garravio.brinotra.location.bean.ApInfo;
import com.garravio.brinotra.location.bean.LocBeaconInfo;
import com.garravio.brinotra.location.bean.LocInfo;
import com.garravio.brinotra.location.util.LocationEnum;

import java.util.List;

/**
 * Location callbacks to the app, whatever the backend: fixes with a status, raw and inertial
 * positions, heading, and the beacons or access points a fix was made from.
 */
public interface OnDataChangeListener {
	/**
	 * status says whether locInfo is a real fix. The RTMap and Wifipix classes here send only
	 * LOCATION_SERVER_ERROR, with just the mall id set.
	 */
	public void onLocationChanged(LocationEnum.LocationStatus status, LocInfo locInfo);

	public void onLocation(float x, float y);

	public void onLocationInertialChanged(float x, float y);

	public void onDontCorrectingInertialChanged(float x, float y);

	public void onAngleChanged(float angle);

	/**
	 * location is the position text that goes with the scanned list.
	 */
	public void onScanBeaconList(List<LocBeaconInfo> beaconList, String location);

	public void onScanAPList(List<ApInfo> list, String location);
}
