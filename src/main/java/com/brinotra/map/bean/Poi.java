package com.brinotra.map.bean;

import android.graphics.RectF;

/** A point of interest of a floor: a shop (id = shop id) or a facility, drawn as an SVG area. */
public class Poi {

	/** Kind of a poi / area, the SVG attribute "type". */
	public enum TPoiType {
		none, floor, shop, food, toilet, elevator, escalator, stairs, entrance, service, parking;

		/**
		 * Case and surrounding blanks are ignored; null or an unknown name gives none.
		 */
		public static TPoiType parse(String s) {
			if (s != null)
				for (TPoiType t : values())
					if (t.name().equalsIgnoreCase(s.trim()))
						return t;
			return none;
		}
	}

	private final String mId;
	private final String mName;
	private final String mMapAreaId;
	private final String mFloorId;
	private final float mX, mY;
	private RectF mBounds;

	public Poi(String id, String name, String mapAreaId, String floorId, float x, float y) {
		mId = id;
		mName = name;
		mMapAreaId = mapAreaId;
		mFloorId = floorId;
		mX = x;
		mY = y;
		// Until setBounds is called the bounds are a zero-size rect at (x, y).
		mBounds = new RectF(x, y, x, y);
	}

	public String getId() {
		return mId;
	}

	public String getName() {
		return mName;
	}

	public String getMapAreaId() {
		return mMapAreaId;
	}

	public String getFloorId() {
		return mFloorId;
	}

	public float getX() {
		return mX;
	}

	public float getY() {
		return mY;
	}

	/** The bounds of the poi's SVG area once its floor is shown, else its centre point. */
	public RectF getBounds() {
		return mBounds;
	}

	public void setBounds(RectF bounds) {
		// Copied, so later changes to the area's rect do not move the poi's bounds.
		mBounds = new RectF(bounds);
	}

	@Override
	public String toString() {
		return "Poi[" + mId + "," + mName + "," + mMapAreaId + "]";
	}
}
