package com.brinotra.map.bean;

import android.graphics.PointF;

/** An icon drawn on one floor at a map point. */
public class IconData {
	private final int mFid;
	/**
	 * The point can be replaced; the floor id is fixed.
	 */
	private PointF mPoint;

	public IconData(int fid, PointF point) {
		mFid = fid;
		mPoint = point;
	}

	public int getFid() {
		return mFid;
	}

	public PointF getPoint() {
		return mPoint;
	}

	public void setPoint(PointF point) {
		mPoint = point;
	}
}
