package com.wellevia.sdk;

/**
 * One ranged beacon reading: ids, signal and estimated distance, how many position polls it has
 * been missing from, where the app placed it (floor, map x/y), the GPS fix and the time (epoch
 * seconds) it was scanned at.
 */
public class BeaconInfo {
	int majorID;
	int minorID;
	int rssi;
	double accuracy;
	/**
	 * Counted by the caller through setLoadCount. It starts at 0 for a new reading.
	 */
	int loadCount = 0;
	/**
	 * Only moves from false to true. Nothing here clears it.
	 */
	boolean matched = false;
	double longitude = 0;
	double latitude = 0;
	int floor = 0;
	double x = 0;
	double y = 0;
	/**
	 * Epoch seconds held in an int, set by the caller. There is no getter here.
	 */
	int scanTime = 0;

	/**
	 * Only ids, signal and accuracy are given. Position, GPS, floor and scan time stay 0 until
	 * their setters run.
	 */
	public BeaconInfo(int majorID, int minorID, int rssi, double accuracy) {
		this.majorID = majorID;
		this.minorID = minorID;
		this.rssi = rssi;
		this.accuracy = accuracy;
	}

	public int getMajorID() {
		return majorID;
	}

	public int getMinorID() {
		return minorID;
	}

	public int getRssi() {
		return rssi;
	}

	public void setRssi(int rssi) {
		this.rssi = rssi;
	}

	public double getAccuracy() {
		return accuracy;
	}

	public void setAccuracy(double accuracy) {
		this.accuracy = accuracy;
	}

	public int getLoadCount() {
		return loadCount;
	}

	public void setLoadCount(int loadCount) {
		this.loadCount = loadCount;
	}

	public void markMatched() {
		matched = true;
	}

	public boolean isMatched() {
		return matched;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public int getFloor() {
		return floor;
	}

	public void setFloor(int floor) {
		this.floor = floor;
	}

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

	public void setScanTime(int scanTime) {
		this.scanTime = scanTime;
	}
}
