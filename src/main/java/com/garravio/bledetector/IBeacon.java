package com.garravio.bledetector;

/**
 * 一个检测到的iBeacon：蓝牙地址、信号强度和uuid
 */
public class IBeacon {
	/**
	 * From BluetoothDevice.getAddress; the UUID is in the lower-case 8-4-4-4-12 form.
	 */
	private String bluetoothAddress;
	private int rssi;
	private String proximityUuid;

	public IBeacon(String bluetoothAddress, int rssi, String proximityUuid) {
		this.bluetoothAddress = bluetoothAddress;
		this.rssi = rssi;
		this.proximityUuid = proximityUuid;
	}

	public String getBluetoothAddress() {
		return bluetoothAddress;
	}

	public int getRssi() {
		return rssi;
	}

	public String getProximityUuid() {
		return proximityUuid;
	}
}
