package com.brivono.sdk.bluetooth.bean;

import android.bluetooth.BluetoothDevice;

import java.util.Locale;

/**
 * An iBeacon advertisement: proximity UUID (lower case, 8-4-4-4-12), major, minor, the RSSI it
 * was received with and, once estimated, its distance in metres.
 */
public class BrinotraLocIBeacon {
	private String proximityUuid;
	private int major;
	private int minor;
	private int rssi;
	/**
	 * -1 means no distance has been estimated yet; it stays so until setDistance is called.
	 */
	private double distance = -1;

	public BrinotraLocIBeacon(String proximityUuid, int major, int minor, int rssi) {
		this.proximityUuid = proximityUuid;
		this.major = major;
		this.minor = minor;
		this.rssi = rssi;
	}

	/**
	 * Parses the iBeacon frame (0x02 0x15 after the manufacturer id) of a BLE scan record. Returns
	 * null for other records, and for beacons that do not match a non-null UUID or major filter.
	 */
	public static BrinotraLocIBeacon fromScanData(byte[] scanData, int rssi, BluetoothDevice device,
			String uuidFilter, Integer majorFilter) {
		// A frame is read up to index i + 24, so this bound keeps every read inside the array.
		for (int i = 0; scanData != null && i + 25 < scanData.length; i++) {
			// 0xff is the manufacturer-data type; the two id bytes at i + 1 and i + 2 are skipped.
			// The & 0xff undoes Java's signed bytes.
			if ((scanData[i] & 0xff) == 0xff && (scanData[i + 3] & 0xff) == 0x02
					&& (scanData[i + 4] & 0xff) == 0x15) {
				StringBuilder hex = new StringBuilder();
				for (int k = 0; k < 16; k++) {
					hex.append(String.format(Locale.US, "%02x", scanData[i + 5 + k] & 0xff));
					// Hyphens after bytes 4, 6, 8 and 10 give the 8-4-4-4-12 form.
					if (k == 3 || k == 5 || k == 7 || k == 9) {
						hex.append('-');
					}
				}
				// Big-endian: bytes 0x01 0x02 give 258.
				int major = ((scanData[i + 21] & 0xff) << 8) | (scanData[i + 22] & 0xff);
				int minor = ((scanData[i + 23] & 0xff) << 8) | (scanData[i + 24] & 0xff);
				// The first iBeacon frame decides: a filter mismatch returns null without looking
				// further.
				if ((uuidFilter != null && !uuidFilter.equalsIgnoreCase(hex.toString()))
						|| (majorFilter != null && majorFilter != major)) {
					return null;
				}
				return new BrinotraLocIBeacon(hex.toString(), major, minor, rssi);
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

	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}
}
