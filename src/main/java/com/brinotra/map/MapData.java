package com.brinotra.map;

import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import com.brinotra.map.bean.Building;
import com.brinotra.map.bean.Floor;
import com.brinotra.map.bean.Poi;
import com.brinotra.map.bean.location.MapLocation;
import com.brinotra.map.bean.map.RoutePoint;
import com.brinotra.map.svg.Area;
import com.brinotra.map.svg.SVG;

/**
 * What the map view shows: the floor and its SVG, the visible part of the map (map units), the
 * screen area it is drawn into, the zoom, the mode bits and the selected pois. At zoom 1 the
 * whole map fits the screen area; at zoom z the visible area is 1/z of that. Used from the UI,
 * draw and animation threads, hence synchronized.
 */
public class MapData {
	/**
	 * setPoint splits each move of the display point into this many equal steps.
	 */
	private static final int ROUTE_STEPS = 10;

	private SVG mSvg;
	private Building mBuilding;
	private Floor mCurrFloor;
	private RectF mMapBounds;
	private final RectF mMapVisibleArea = new RectF();
	private final Rect mScreenUseArea = new Rect();
	private float mBaseWidth, mBaseHeight;
	private float mZoom = 1;
	private int mMode = 0;

	private RoutePoint mDisplayPoint;
	private PointF mRouteTarget;
	private float mStepX, mStepY;
	private int mStepsLeft = 0;

	private Poi mPoiClicked;
	private Poi mPoiSelected;
	private PointF mPointSelected;

	public synchronized void changeMap(SVG svg, MapLocation loc, float zoom, Building building, int viewW,
			int viewH) {
		mSvg = svg;
		mBuilding = building;
		Floor floor = building.getFloor(loc.getFloorId());
		// An unknown floor id keeps the previous floor, so mCurrFloor can belong to a floor other
		// than svg.
		if (floor != null)
			mCurrFloor = floor;
		mMapBounds = svg.getBounds();
		if (mCurrFloor != null)
			for (Area a : svg.getAreas()) {
				// Each poi of the floor takes its SVG area's bounds; pois with no matching area
				// keep their point bounds.
				Poi poi = mCurrFloor.getPoisByAreaId().get(a.getId());
				if (poi != null)
					poi.setBounds(a.getBounds());
			}
		mPoiClicked = null;
		mPoiSelected = null;
		// Zoom never goes below 1, the level at which the whole map fits the view.
		mZoom = zoom < 1 ? 1 : zoom;
		// Emptied so that calcScreenAreaAndRate centres on the new map, not on the old floor's
		// view.
		mMapVisibleArea.setEmpty();
		calcScreenAreaAndRate(viewW, viewH);
	}

	/**
	 * The view is w x h: the map is fitted into it (its visible area gets the view's shape), keeping
	 * the zoom and the centre of what was visible.
	 */
	public synchronized void calcScreenAreaAndRate(int w, int h) {
		mScreenUseArea.set(0, 0, Math.max(w, 0), Math.max(h, 0));
		if (mMapBounds == null)
			return;
		float mw = mMapBounds.width(), mh = mMapBounds.height();
		if (w > 0 && h > 0 && mw > 0 && mh > 0) {
			// The base area has the view's shape and holds the whole map. For a 1000x500 map in a
			// 500x500 view, rate = max(2, 1) = 2, so the base is 1000x1000.
			float rate = Math.max(mw / w, mh / h);
			mBaseWidth = w * rate;
			mBaseHeight = h * rate;
		} else {
			// With a zero-size view or map the base is the map itself.
			mBaseWidth = mw;
			mBaseHeight = mh;
		}
		// A RectF is empty when its width or height is 0 or less, so a first call centres on the
		// map.
		boolean had = !mMapVisibleArea.isEmpty();
		float cx = had ? mMapVisibleArea.centerX() : mMapBounds.centerX();
		float cy = had ? mMapVisibleArea.centerY() : mMapBounds.centerY();
		float vw = mBaseWidth / mZoom, vh = mBaseHeight / mZoom;
		mMapVisibleArea.set(cx - vw / 2, cy - vh / 2, cx + vw / 2, cy + vh / 2);
		MapUtil.makesureAreaInsideBounds(mMapBounds, mMapVisibleArea);
	}

	/** Zooms to level keeping pinnedMap (default: the map point under pinnedScreen) at pinnedScreen. */
	public synchronized void zoom(float level, Point pinnedScreen, PointF pinnedMap) {
		// Before the view has a size there is no screen to map onto.
		if (mScreenUseArea.isEmpty() || mBaseWidth == 0)
			return;
		if (pinnedMap == null)
			pinnedMap = MapUtil.screenPointToMap(mMapVisibleArea, mScreenUseArea, pinnedScreen);
		float vw = mBaseWidth / level, vh = mBaseHeight / level;
		// The left edge puts pinnedMap under pinnedScreen. Screen width 1000, vw 200,
		// pinnedScreen.x 500: left = pinnedMap.x - 100.
		float left = pinnedMap.x - (pinnedScreen.x - mScreenUseArea.left) * vw / mScreenUseArea.width();
		float top = pinnedMap.y - (pinnedScreen.y - mScreenUseArea.top) * vh / mScreenUseArea.height();
		mMapVisibleArea.set(left, top, left + vw, top + vh);
		// Near the map's edges this clamp can move the pinned point away from pinnedScreen.
		MapUtil.makesureAreaInsideBounds(mMapBounds, mMapVisibleArea);
		mZoom = level;
	}

	public synchronized boolean needChangeMap(String floorId) {
		if (mCurrFloor == null || mBuilding == null)
			return true;
		Floor f = mBuilding.getFloor(floorId);
		// Both ids go through getFloor, so "0" matches the default floor's real id. An unknown id
		// always asks for a change.
		return f == null || !f.getId().equals(mCurrFloor.getId());
	}

	public synchronized Floor getCurrFloor() {
		return mCurrFloor;
	}

	public synchronized SVG getSvg() {
		return mSvg;
	}

	public synchronized int getMode() {
		return mMode;
	}

	public synchronized void setMode(int mode) {
		mMode = mode;
	}

	/** The live visible area (callers may move it in place). */
	public RectF getMapVisibleArea() {
		return mMapVisibleArea;
	}

	public Rect getScreenUseArea() {
		return mScreenUseArea;
	}

	public synchronized RectF getMapBounds() {
		return mMapBounds;
	}

	public synchronized float getZoom() {
		return mZoom;
	}

	/** Map units per screen pixel at zoom 1. */
	public synchronized float getMapRate() {
		// For a 1000-unit base width in a 500-pixel-wide view the rate is 2 map units per pixel.
		return mScreenUseArea.width() == 0 ? 0 : mBaseWidth / mScreenUseArea.width();
	}

	/******************************************************************/
	/** Route following: the display point walks to the last point set in ROUTE_STEPS steps. */

	public synchronized void setPoint(PointF p) {
		// The target is copied, so later changes to p do not move it.
		mRouteTarget = new PointF(p.x, p.y);
		if (mDisplayPoint == null) {
			// The first point is shown at once, with no steps.
			mDisplayPoint = new RoutePoint(new PointF(p.x, p.y));
			mStepsLeft = 0;
		} else {
			PointF d = mDisplayPoint.getPoint();
			// Steps are measured from where the display point is now, so a new target set mid-walk
			// starts from there.
			mStepX = (p.x - d.x) / ROUTE_STEPS;
			mStepY = (p.y - d.y) / ROUTE_STEPS;
			mStepsLeft = ROUTE_STEPS;
		}
	}

	public synchronized void stepRoutePoint() {
		if (mStepsLeft > 0) {
			mStepsLeft--;
			// The last step lands exactly on the target instead of adding up ten rounded steps.
			PointF d = mStepsLeft == 0 ? mRouteTarget
					: new PointF(mDisplayPoint.getPoint().x + mStepX, mDisplayPoint.getPoint().y + mStepY);
			// A new RoutePoint is made each step, so one a reader already holds never moves.
			mDisplayPoint = new RoutePoint(new PointF(d.x, d.y));
		}
	}

	public synchronized boolean isLastStep() {
		return mStepsLeft == 0;
	}

	public synchronized RoutePoint getDisplayPoint() {
		return mDisplayPoint;
	}

	/******************************************************************/
	/** Pois */

	/** The poi whose area is topmost at the map point, or null. */
	public synchronized Poi getPoi(PointF ptMap, Point ptScreen) {
		if (mSvg == null || mCurrFloor == null)
			return null;
		Area a = mSvg.getAreaAt(ptMap.x, ptMap.y);
		return a == null ? null : mCurrFloor.getPoisByAreaId().get(a.getId());
	}

	public synchronized void setClickPoiPoint(PointF ptMap, Point ptScreen) {
		mPoiClicked = getPoi(ptMap, ptScreen);
	}

	public synchronized Poi getPoiClicked() {
		return mPoiClicked;
	}

	/** A long press: the point and the poi there. */
	public synchronized void setPoiPoint(PointF ptMap, Point ptScreen) {
		mPointSelected = ptMap;
		mPoiSelected = getPoi(ptMap, ptScreen);
	}
}
