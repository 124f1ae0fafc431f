package com.brinotra.map.svg;

import java.util.List;

import android.graphics.PointF;
import android.graphics.RectF;

import com.brinotra.map.bean.Poi;

/**
 * One shape of a floor SVG: its attributes, its outline as rings of points (curves flattened)
 * and its focus / highlight state.
 */
public class Area {
	private final String mId;
	private final String mName;
	private final String mBizId;
	private final Poi.TPoiType mType;
	private final PointF mCxy;
	private final Integer mFillColor;
	/** Each ring: x0,y0,x1,y1,... in map units. */
	private final List<float[]> mRings;
	private final List<Boolean> mClosed;
	private final RectF mBounds;
	/**
	 * volatile because the flags can be set on one thread and read by the draw thread.
	 */
	private volatile boolean mFocus;
	private volatile boolean mHighlight;

	Area(String id, String name, String bizId, Poi.TPoiType type, PointF cxy, Integer fillColor,
			List<float[]> rings, List<Boolean> closed) {
		mId = id;
		mName = name;
		mBizId = bizId;
		mType = type;
		mCxy = cxy;
		mFillColor = fillColor;
		mRings = rings;
		mClosed = closed;
		// The bounds start inverted, so the first point sets all four sides.
		mBounds = new RectF(Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE);
		for (float[] r : rings)
			for (int i = 0; i + 1 < r.length; i += 2) {
				mBounds.left = Math.min(mBounds.left, r[i]);
				mBounds.right = Math.max(mBounds.right, r[i]);
				mBounds.top = Math.min(mBounds.top, r[i + 1]);
				mBounds.bottom = Math.max(mBounds.bottom, r[i + 1]);
			}
		// With no points left stays above right; a zero rect at the origin is used instead of
		// infinite bounds.
		if (mBounds.left > mBounds.right)
			mBounds.set(0, 0, 0, 0);
	}

	public String getId() {
		return mId;
	}

	public String getName() {
		return mName;
	}

	public String getBizId() {
		return mBizId;
	}

	public Poi.TPoiType getType() {
		return mType;
	}

	/** The label point; (0,0) when the SVG gives none. */
	public PointF getCxy() {
		return mCxy;
	}

	public RectF getBounds() {
		return mBounds;
	}

	/** The SVG's fill colour, null when it gives none. */
	public Integer getFillColor() {
		return mFillColor;
	}

	public List<float[]> getRings() {
		return mRings;
	}

	public boolean isClosed(int ring) {
		// Rings and closed flags are parallel lists that share an index.
		return mClosed.get(ring);
	}

	public boolean isFocus() {
		return mFocus;
	}

	void setFocus(boolean focus) {
		mFocus = focus;
	}

	public boolean isHighlight() {
		return mHighlight;
	}

	void setHighlight(boolean highlight) {
		mHighlight = highlight;
	}

	/** Even-odd test over all rings (each taken as closed). */
	public boolean contains(float x, float y) {
		// Points outside the bounding box are rejected without walking the rings.
		if (x < mBounds.left || x > mBounds.right || y < mBounds.top || y > mBounds.bottom)
			return false;
		boolean inside = false;
		// All rings count together under the even-odd rule, so a ring inside another makes a hole.
		for (float[] r : mRings) {
			int n = r.length / 2;
			// j starts at the last point, so the closing edge is counted even for a ring that is
			// not closed.
			for (int i = 0, j = n - 1; i < n; j = i++) {
				float xi = r[2 * i], yi = r[2 * i + 1], xj = r[2 * j], yj = r[2 * j + 1];
				// An edge counts when it crosses the horizontal line through y to the right of x.
				// The crossing check means yi != yj, so the division is never by zero.
				if ((yi > y) != (yj > y) && x < (xj - xi) * (y - yi) / (yj - yi) + xi)
					inside = !inside;
			}
		}
		return inside;
	}

	@Override
	public String toString() {
		return "Area[" + mId + "," + mName + "," + mBizId + "," + mType + "]";
	}
}
