package com.brivono.sdk.wifi.bean;

import android.graphics.PointF;

/**
 * An access point as the mall's Wi-Fi location server lists it: floor, name, map position and
 * the signal it was scanned with.
 */
public class ServerApInfo {
	/**
	 * Only getters here: values are those the object was filled with, and pos is null until set.
	 */
	private int fid;
	private String name;
	private PointF pos;
	private int rssi;

	public int getFid() {
		return fid;
	}

	public String getName() {
		return name;
	}

	public PointF getPos() {
		return pos;
	}

	public int getRssi() {
		return rssi;
	}
}
