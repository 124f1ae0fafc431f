/*
 * Plain mutable record for one beacon, with no checks or logic. It holds the uuid, major and
 * minor, fid and mid, a floor position, signal-model values and limits, and two strengths, each
 * behind a getter and setter. CloudPosition receives these records in a map from BeaconsData. It
 * reads getFid, getBeanconX and getBeanconY to place a scanned beacon.
 */
package com.garravio.brinotra.location.bean;

/**
 * Function : 判断成为盲点的信息 <br>
 */
public class LocBeaconInfo {
	private int scanRssi;
	private int mid;
	private float oneMeterRssiA;
	private float attenuationFactorN;
	private int rssiLowerLimit;
	private int rssiFloorLimit;
	/**
	 * In floor-map coordinates. CloudPosition passes the SDK the floor height minus beanconY, not
	 * this value as it stands.
	 */
	private double beanconX;
	private double beanconY;
	private String uuid;
	/**
	 * CloudPosition uses this as the floor key for getFloorHeight and as the floor it sets on a
	 * matched scanned beacon.
	 */
	private int fid;
	private int major;
	private int minor;
	/**
	 * rssi is the table's rssiThreshold for the beacon; in the copies handed to the app it is the
	 * strength the beacon was scanned with, which scanRssi holds.
	 */
	private int rssi;// 收集上来的强度信息
	
	public int getScanRssi() {
		return scanRssi;
	}
	
	public void setScanRssi(int scanRssi) {
		this.scanRssi = scanRssi;
	}

	public int getMid() {
		return mid;
	}

	public void setMid(int mid) {
		this.mid = mid;
	}

	public float getOneMeterRssiA() {
		return oneMeterRssiA;
	}

	public void setOneMeterRssiA(float oneMeterRssiA) {
		this.oneMeterRssiA = oneMeterRssiA;
	}

	public float getAttenuationFactorN() {
		return attenuationFactorN;
	}

	public void setAttenuationFactorN(float attenuationFactorN) {
		this.attenuationFactorN = attenuationFactorN;
	}

	public int getRssiLowerLimit() {
		return rssiLowerLimit;
	}

	public void setRssiLowerLimit(int rssiLowerLimit) {
		this.rssiLowerLimit = rssiLowerLimit;
	}

	public int getRssiFloorLimit() {
		return rssiFloorLimit;
	}

	public void setRssiFloorLimit(int rssiFloorLimit) {
		this.rssiFloorLimit = rssiFloorLimit;
	}

	public double getBeanconX() {
		return beanconX;
	}

	public void setBeanconX(double beanconX) {
		this.beanconX = beanconX;
	}

	public double getBeanconY() {
		return beanconY;
	}

	public void setBeanconY(double beanconY) {
		this.beanconY = beanconY;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public int getFid() {
		return fid;
	}

	public void setFid(int fid) {
		this.fid = fid;
	}

	public int getMajor() {
		return major;
	}

	public void setMajor(int major) {
		this.major = major;
	}

	public int getMinor() {
		return minor;
	}

	public void setMinor(int minor) {
		this.minor = minor;
	}

	public void setRssi(int rssi) {
		this.rssi = rssi;
	}

	public int getRssi() {
		return rssi;
	}
}
