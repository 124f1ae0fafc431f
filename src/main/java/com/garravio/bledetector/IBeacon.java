package com.garravio.bledetector;

/**
 * 一条iBeacon广播：蓝牙地址、信号强度和uuid
 */
public class IBeacon {
	private String bluetoothAddress;
	private int rssi;
	private String proximityUuid;

	/**
	 * 解析iBeacon广播数据，不是iBeacon时返回null
	 */
	public static IBeacon fromScanData(byte[] scanData, int rssi, String address) {
		if (scanData == null) {
			return null;
		}
		for (int start = 0; start + 20 <= scanData.length; start++) {
			// 4c 00 02 15: Apple 厂商数据里的 iBeacon 标识
			if ((scanData[start] & 0xff) == 0x4c && scanData[start + 1] == 0x00
					&& scanData[start + 2] == 0x02 && scanData[start + 3] == 0x15) {
				IBeacon b = new IBeacon();
				StringBuilder hex = new StringBuilder();
				for (int i = start + 4; i < start + 20; i++) {
					hex.append(String.format("%02x", scanData[i] & 0xff));
				}
				hex.insert(20, '-').insert(16, '-').insert(12, '-').insert(8, '-');
				b.proximityUuid = hex.toString();
				b.rssi = rssi;
				b.bluetoothAddress = address;
				return b;
			}
		}
		return null;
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
