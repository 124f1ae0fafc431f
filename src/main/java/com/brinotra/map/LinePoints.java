package com.brinotra.map;

import java.util.ArrayList;

import android.graphics.PointF;

/** The part of a route on one floor, in walking order. */
public class LinePoints {
	private final int mFloorId;
	/**
	 * Callers fill the list in place through getPoints, which hands out this list itself.
	 */
	private final ArrayList<PointF> mPoints = new ArrayList<PointF>();

	public LinePoints(int floorId) {
		mFloorId = floorId;
	}

	public int getFloorId() {
		return mFloorId;
	}

	public ArrayList<PointF> getPoints() {
		return mPoints;
	}
}
