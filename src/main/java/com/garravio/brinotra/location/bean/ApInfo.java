package com.garravio.brinotra.location.bean;

import android.graphics.PointF;

/**
 * A Wi-Fi access point seen in a scan, with the floor and map position the location server
 * gives for it.
 */
public class ApInfo {
	private int fid;
	private String name;
	private PointF pos;
	private int rssi;

	public void setFid(int fid) {
		this.fid = fid;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Stores the given PointF itself, so later changes to that object move this position too.
	 */
	public void setPos(PointF pos) {
		this.pos = pos;
	}

	/**
	 * Makes a new PointF, so nothing outside shares it.
	 */
	public void setPos(float x, float y) {
		this.pos = new PointF(x, y);
	}

	public void setRssi(int rssi) {
		this.rssi = rssi;
	}
}
