package com.garravio.bledetector;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;

import com.brivono.sdk.bluetooth.bean.BrinotraLocIBeacon;

/**
 * 蓝牙低功耗扫描，把扫描到的iBeacon交给监听者
 */
public class BluetoothPushManager {
	private static BluetoothPushManager instance;
	private IBeaconDetectedListener listener;

	private final ScanCallback scanCallback = new ScanCallback() {
		@Override
		public void onScanResult(int callbackType, ScanResult result) {
			if (result.getScanRecord() == null) {
				return;
			}
			BrinotraLocIBeacon b = BrinotraLocIBeacon.fromScanData(result.getScanRecord().getBytes(),
					result.getRssi(), result.getDevice(), null, null);
			// Read once, so a concurrent setBeaconDetectedListener(null) cannot clear it between
			// the check and the call.
			IBeaconDetectedListener l = listener;
			if (b != null && l != null) {
				l.onDataReceived(new IBeacon(result.getDevice().getAddress(), b.getRssi(), b.getProximityUuid()));
			}
		}
	};

	public static synchronized BluetoothPushManager getInstance(Context context) {
		if (instance == null) {
			instance = new BluetoothPushManager();
		}
		return instance;
	}

	public void setBeaconDetectedListener(IBeaconDetectedListener listener) {
		this.listener = listener;
	}

	/**
	 * 开始（或重新开始）扫描；蓝牙不可用时不扫描
	 */
	public void startBltLocThread() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		// With no adapter, or with Bluetooth off, nothing scans; call again once it is on.
		BluetoothLeScanner scanner = adapter == null || !adapter.isEnabled() ? null : adapter.getBluetoothLeScanner();
		if (scanner != null) {
			// Stop first, because starting again with a callback that is still registered makes
			// the scan fail as already started.
			scanner.stopScan(scanCallback);
			scanner.startScan(scanCallback);
		}
	}
}
