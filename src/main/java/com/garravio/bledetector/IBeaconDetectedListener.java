package com.garravio.bledetector;

/**
 * 检测到iBeacon时回调
 */
public interface IBeaconDetectedListener {
	/**
	 * Called for every iBeacon advertisement received, so the same beacon repeats.
	 */
	void onDataReceived(IBeacon b);
}
