package com.brivono.sdk.inertia;

/**
 * One inertial sample: time in ms, acceleration in g, rotation rate in rad/s and the compass
 * heading in degrees (0 = north, clockwise).
 */
public class INSInputData {
	public long timeStamp;
	public double accelerationX;
	public double accelerationY;
	public double accelerationZ;
	public double rotationX;
	public double rotationY;
	public double rotationZ;
	/**
	 * Native.INSUpdate steps along trueHeading; magneticHeading is not read there.
	 */
	public double trueHeading;
	public double magneticHeading;
}
