package com.brinotra.map.util;

public class MilliUtil {
	public static long minutes(int n) {
		// The 60L makes the product long; minutes(30) = 1,800,000.
		return n * 60L * 1000L;
	}
}
