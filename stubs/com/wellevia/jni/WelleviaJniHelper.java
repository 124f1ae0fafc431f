/*
 * Stand-in for the positioning vendor's native library libPosAlgoJni (com.wellevia.jni), written
 * in Java: each poll computes a position from the beacons passed to it, the centroid of the
 * beacons on the nearest beacon's floor weighted by 1/distance².
 */
package com.wellevia.jni;

public class WelleviaJniHelper {
	private static int floorOut;
	private static float xOut;
	private static float yOut;

	/** Starts from the given floor and position. */
	public static synchronized void CYWBBPositionInit(int index, int initFloor, float initX, float initY,
			float initAccRate) {
		floorOut = initFloor;
		xOut = initX;
		yOut = initY;
	}

	/** Returns 0 and updates the outputs when there is a beacon to place, else -1. */
	public static synchronized int CYWBeaconPositionPoll(int index, int n, short[] major, short[] minor,
			float[] rssi, float[] distance, float[] beaconposX, float[] beaconposY, int[] floor,
			float comAngle) {
		if (n <= 0) {
			return -1;
		}
		int nearest = 0;
		for (int i = 1; i < n; i++) {
			if (distance[i] < distance[nearest]) {
				nearest = i;
			}
		}
		double w = 0, x = 0, y = 0;
		for (int i = 0; i < n; i++) {
			if (floor[i] == floor[nearest]) {
				double wi = 1 / Math.max(distance[i] * distance[i], 0.01);
				w += wi;
				x += wi * beaconposX[i];
				y += wi * beaconposY[i];
			}
		}
		floorOut = floor[nearest];
		xOut = (float) (x / w);
		yOut = (float) (y / w);
		return 0;
	}

	public static synchronized int CYWGetFloorOut(int index) {
		return floorOut;
	}

	public static synchronized float CYWGetPosXOut(int index) {
		return xOut;
	}

	public static synchronized float CYWGetPosYOut(int index) {
		return yOut;
	}
}
