/*
 * Stand-in for the forked Radius Networks Android iBeacon Library (com.radiusnetworks.ibeacon)
 * that the positioning vendor ships: an iBeacon advertisement parsed from a BLE scan record.
 */
package com.radiusnetworks.ibeacon;

import java.util.Locale;

public class IBeacon {
	private final String proximityUuid;
	private final int major;
	private final int minor;
	private final int rssi;
	private final int txPower;

	private IBeacon(String proximityUuid, int major, int minor, int rssi, int txPower) {
		this.proximityUuid = proximityUuid;
		this.major = major;
		this.minor = minor;
		this.rssi = rssi;
		this.txPower = txPower;
	}

	/** The iBeacon frame (0x02 0x15 after the manufacturer id) of a scan record, or null. */
	public static IBeacon fromScanData(byte[] data, int rssi) {
		for (int i = 0; data != null && i + 25 < data.length; i++) {
			if ((data[i] & 0xff) == 0xff && data[i + 3] == 0x02 && data[i + 4] == 0x15) {
				StringBuilder uuid = new StringBuilder();
				for (int k = 0; k < 16; k++) {
					uuid.append(String.format(Locale.US, "%02x", data[i + 5 + k] & 0xff));
					if (k == 3 || k == 5 || k == 7 || k == 9) {
						uuid.append('-');
					}
				}
				return new IBeacon(uuid.toString(), ((data[i + 21] & 0xff) << 8) | (data[i + 22] & 0xff),
						((data[i + 23] & 0xff) << 8) | (data[i + 24] & 0xff), rssi, data[i + 25]);
			}
		}
		return null;
	}

	public String getProximityUuid() {
		return proximityUuid;
	}

	public int getMajor() {
		return major;
	}

	public int getMinor() {
		return minor;
	}

	public int getRssi() {
		return rssi;
	}

	/** Distance in metres from the advertised 1 m power, free-space path loss. */
	public double getAccuracy() {
		return Math.pow(10, (txPower - rssi) / 20.0);
	}
}
