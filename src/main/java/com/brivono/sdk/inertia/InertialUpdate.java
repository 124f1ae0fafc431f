package com.brivono.sdk.inertia;

/**
 * Corrects dead-reckoned positions with a known point: after setPoint, the next position is moved
 * onto that point and the same offset is kept for the positions that follow, until clear.
 */
public class InertialUpdate {
	private double[] point;
	private double offsetX = 0;
	private double offsetY = 0;

	public synchronized double[] update(double[] xy) {
		if (point != null) {
			// The offset is taken once, from the first position after setPoint: point (10, 5) and
			// xy (8, 4) give (2, 1).
			offsetX = point[0] - xy[0];
			offsetY = point[1] - xy[1];
			point = null;
		}
		// A new array each call; xy is left unchanged.
		return new double[] { xy[0] + offsetX, xy[1] + offsetY };
	}

	public synchronized void setPoint(double x, double y) {
		point = new double[] { x, y };
	}

	public synchronized void clear() {
		point = null;
		offsetX = 0;
		offsetY = 0;
	}
}
