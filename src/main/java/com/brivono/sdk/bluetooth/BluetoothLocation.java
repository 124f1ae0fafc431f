/*
 * Singleton entry point that ties beacon configuration to BLE scanning. init stores the caller's
 * listener, prepares the shared Scan and registers a callback with BeaconsData. When that callback
 * delivers the RSSI floor, the beacon whitelist and the server beacon map, they are pushed into
 * Scan together with the stored listener, so no results reach the caller before then. The
 * lifecycle methods start and stop scanning on the shared Scan, and init must run before onStart
 * because Scan gets its Bluetooth adapter in init.
 */
package com.brivono.sdk.bluetooth;

import com.brivono.sdk.bean.BrinotraLocInfo;
import com.garravio.brinotra.location.bean.LocBeaconInfo;
import com.brivono.sdk.data.BeaconsData;
import com.brivono.sdk.util.Common;

import java.util.HashMap;
import java.util.HashSet;

public class BluetoothLocation {
	private static BluetoothLocation mAppBluetoothLocation = null;
	private String TAG = BluetoothLocation.class.getSimpleName();
	private Scan mScan;
	private BeaconsData mBeaconData;
	private Scan.BluetoothLocationListener mBluetoothLocationListener;

	public static BluetoothLocation getInstance() {
		synchronized (BluetoothLocation.class) {
			if (mAppBluetoothLocation == null) {
				mAppBluetoothLocation = new BluetoothLocation();
			}
		}
		return mAppBluetoothLocation;
	}

	public BluetoothLocation() {
		mScan = Scan.getInstance();
		mBeaconData = BeaconsData.getInstance();
	}

	public void onStart() {
		Common.println(TAG, "onStart");
		mScan.startScanning();
	}

	public void onRestart() {
		Common.println(TAG, "onRestart");
	}

	public void onPause() {
		Common.println(TAG, "onPause");
	}

	/**
	 * Also resets Scan's timing, so a later onStart opens a fresh collection window and its first
	 * result is not held back by throttling.
	 */
	public void onStop() {
		Common.println(TAG, "onStop");
		mScan.stopScanning();
		mScan.clearTime();
	}

	public void onDestroy() {
		Common.println(TAG, "onDestroy");
		mScan.stopScanning();
	}

	public void init(Scan.BluetoothLocationListener listener) {
		mBluetoothLocationListener = listener;
		Common.println(TAG, "init");
		mScan.init();
		mBeaconData.init(mBeaconDataListener);
	}

	BeaconsData.BeaconDataListener mBeaconDataListener = new BeaconsData.BeaconDataListener() {

		@Override
		public void onBeaconData(int rssi, HashSet<String> mHashSet,
				HashMap<String, LocBeaconInfo> mServerBeaconInfo) {
			Common.println(TAG, "mServerBeaconInfoListener");
			mScan.setScanListener(rssi, mServerBeaconInfo, mHashSet,
					mBluetoothLocationListener);
		}
	};

	public void setLocationInfo(BrinotraLocInfo mAbsorptionLocationInfo) {
		mScan.setLocationInfo(mAbsorptionLocationInfo);
	}

}
