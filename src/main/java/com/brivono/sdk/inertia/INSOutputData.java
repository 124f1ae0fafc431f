package com.brivono.sdk.inertia;

/**
 * Walked displacement in metres since the last Native.INSClear: east and north.
 */
public class INSOutputData {
	/**
	 * Running totals since INSClear, not the change since the previous update.
	 */
	public double DeltaXE;
	public double DeltaYN;
}
