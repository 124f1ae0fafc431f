package com.brinotra.map.bean.map;

import android.graphics.PointF;

/** The point the map follows along a route. */
public class RoutePoint {
	/**
	 * Kept without copying; MapData gives each RoutePoint its own PointF.
	 */
	private final PointF mPoint;

	public RoutePoint(PointF point) {
		mPoint = point;
	}

	public PointF getPoint() {
		return mPoint;
	}
}
