/*
 * Callbacks a caller implements to receive location status and info, plain x/y positions, scanned
 * beacon and access-point lists tagged with a location string, inertial x/y positions and the
 * heading angle.
 */
package com.brivono.sdk.interfaces;

import com.brivono.sdk.bean.BrinotraLocInfo;
import com.garravio.brinotra.location.bean.LocBeaconInfo;
import com.brivono.sdk.util.BrinotraLocationEnum;
import com.brivono.sdk.wifi.bean.ServerApInfo;

import java.util.List;

public interface OnLocationDataChangeListener {
	public void onLocationChanged(BrinotraLocationEnum.BrinotraLocationStatus brinotraLocStatus, BrinotraLocInfo locInfo);
	
	public void onLocation(float x, float y);
	
	public void onScanBeaconList(List<LocBeaconInfo> beaconList, String location);

	public void onScanAPList(List<ServerApInfo> list, String location);

	public void onLocationInertialChanged(float x,float y);
	
	public void onAngleChanged(float angle);
}
