/*
 * Estimates a device position from scanned iBeacons. The list is first reduced by
 * getfinalBeaconDatas, and each remaining beacon is looked up in the server map; only matched
 * beacons count, and with none the result is null. Distances are then computed with one pair of
 * path-loss parameters, and getClientPos turns the beacons into x and y, with floor and mall taken
 * from the first matched beacon.
 */
package com.brivono.sdk.bluetooth;

import com.brivono.sdk.bean.BrinotraLocInfo;
import com.brivono.sdk.bluetooth.bean.BrinotraLocIBeacon;
import com.garravio.brinotra.location.bean.LocBeaconInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class IndoorPos {
	private static String TAG = IndoorPos.class.getSimpleName();

	public static BrinotraLocInfo TrilaterationIps(
			HashMap<String, LocBeaconInfo> map,
			List<BrinotraLocIBeacon> ibeaconList) {

		BrinotraLocInfo mLocationInfo = null;
		if (ibeaconList != null) {
			List<BrinotraLocIBeacon> finalBeaconDatas = BluetoothLocUtil
					.getfinalBeaconDatas(ibeaconList);

			LocBeaconInfo bi = null;
			float rssiAt1m = 0.0f;
			float lambda = 0.0f;
			List<LocBeaconInfo> mlist = new ArrayList<LocBeaconInfo>();

			for (int i = 0; i < finalBeaconDatas.size(); i++) {
				bi = BluetoothLocUtil.getBeaconInfo(map,
						finalBeaconDatas.get(i));
				if (bi != null) {
					// These are overwritten on each match, so the values used below are those of
					// the last matched beacon.
					rssiAt1m = bi.getOneMeterRssiA();
					lambda = bi.getAttenuationFactorN();
					mlist.add(bi);
				}
			}

			if (mlist == null || mlist.size() == 0) {
				return mLocationInfo;
			}

			BluetoothLocUtil.getMuToBeaconDistance(lambda, rssiAt1m,
					finalBeaconDatas);
			LocBeaconInfo[] beaconInfo = mlist
					.toArray(new LocBeaconInfo[0]);

			float[] coordinate = BluetoothLocUtil.getClientPos(map,
					finalBeaconDatas);
			if (coordinate != null) {
				mLocationInfo = new BrinotraLocInfo();
				mLocationInfo.setX(coordinate[0]);
				mLocationInfo.setY(coordinate[1]);
				mLocationInfo.setFid(beaconInfo[0].getFid());
				mLocationInfo.setMallID(beaconInfo[0].getMid());
			}
		}
		return mLocationInfo;
	}

}
