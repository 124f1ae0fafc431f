package com.brivono.sdk.bean;

/**
 * A position computed by the SDK: map x/y on floor fid of mall mallID.
 */
public class BrinotraLocInfo {
	/**
	 * Map units; a new instance is at (0,0) on floor 0 of mall 0.
	 */
	private double x;
	private double y;
	private int fid;
	private int mallID;

	public double getX() {
		return x;
	}

	public void setX(double x) {
		this.x = x;
	}

	public double getY() {
		return y;
	}

	public void setY(double y) {
		this.y = y;
	}

	public int getFid() {
		return fid;
	}

	public void setFid(int fid) {
		this.fid = fid;
	}

	public int getMallID() {
		return mallID;
	}

	public void setMallID(int mallID) {
		this.mallID = mallID;
	}
}
