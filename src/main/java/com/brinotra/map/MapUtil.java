package com.brinotra.map;

import java.util.ArrayList;
import java.util.List;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import com.brinotra.map.bean.Poi;
import com.brinotra.map.config.Config;
import com.brinotra.map.interfaces.IAreaDrawer;
import com.brinotra.map.svg.Area;
import com.brinotra.map.svg.SVG;

/**
 * Map / screen coordinates and the drawing of the floor plan. The map's visible area (map units)
 * is shown in the screen area (pixels); both axes use the same kind of linear mapping.
 */
public final class MapUtil {

	private MapUtil() {
	}

	public static Point mapPointToScreen(RectF mapArea, Rect screenArea, PointF p) {
		// A zero-size map area maps every point to the screen's left and top edges instead of
		// dividing by zero.
		float sx = mapArea.width() == 0 ? 0 : screenArea.width() / mapArea.width();
		float sy = mapArea.height() == 0 ? 0 : screenArea.height() / mapArea.height();
		// Map area x 100..300 shown in screen x 0..1000: scale 5, so map x 200 goes to screen x
		// 500.
		return new Point(Math.round(screenArea.left + (p.x - mapArea.left) * sx),
				Math.round(screenArea.top + (p.y - mapArea.top) * sy));
	}

	public static PointF screenPointToMap(RectF mapArea, Rect screenArea, Point p) {
		float sx = screenArea.width() == 0 ? 0 : mapArea.width() / screenArea.width();
		float sy = screenArea.height() == 0 ? 0 : mapArea.height() / screenArea.height();
		// The inverse of mapPointToScreen, apart from its rounding to whole pixels.
		return new PointF(mapArea.left + (p.x - screenArea.left) * sx,
				mapArea.top + (p.y - screenArea.top) * sy);
	}

	/** A screen offset in map units (a scale, no translation). */
	public static PointF screenOffset2Map(RectF mapArea, Rect screenArea, Point offset) {
		float sx = screenArea.width() == 0 ? 0 : mapArea.width() / screenArea.width();
		float sy = screenArea.height() == 0 ? 0 : mapArea.height() / screenArea.height();
		return new PointF(offset.x * sx, offset.y * sy);
	}

	public static ArrayList<Point> mapPointListToScreen(RectF mapArea, Rect screenArea, ArrayList<PointF> points) {
		ArrayList<Point> out = new ArrayList<Point>(points.size());
		for (PointF p : points)
			out.add(mapPointToScreen(mapArea, screenArea, p));
		return out;
	}

	/**
	 * Moves area (in place) back inside bounds; on an axis where the area is larger than the
	 * bounds it is centred on them.
	 */
	public static void makesureAreaInsideBounds(RectF bounds, RectF area) {
		// Null or empty bounds leave the area where it is.
		if (bounds == null || bounds.isEmpty())
			return;
		float dx = 0, dy = 0;
		// Bounds 0..100 and area 80..120: the area is narrower and sticks out on the right, so dx
		// = -20 and the area becomes 60..100.
		if (area.width() >= bounds.width())
			dx = bounds.centerX() - area.centerX();
		else if (area.left < bounds.left)
			dx = bounds.left - area.left;
		else if (area.right > bounds.right)
			dx = bounds.right - area.right;
		if (area.height() >= bounds.height())
			dy = bounds.centerY() - area.centerY();
		else if (area.top < bounds.top)
			dy = bounds.top - area.top;
		else if (area.bottom > bounds.bottom)
			dy = bounds.bottom - area.bottom;
		area.offset(dx, dy);
	}

	public static void fillBG(Canvas canvas, Rect rect, int color) {
		Paint p = new Paint();
		p.setStyle(Paint.Style.FILL);
		p.setColor(color);
		canvas.drawRect(rect, p);
	}

	/** Draws bmp centred on (cx, cy), turned by degrees; a missing bitmap draws nothing. */
	public static void drawImageCenter(Bitmap bmp, Canvas canvas, int cx, int cy, float degrees) {
		if (bmp == null)
			return;
		// The rotation is undone by restore, so later draws are not turned.
		canvas.save();
		canvas.rotate(degrees, cx, cy);
		canvas.drawBitmap(bmp, cx - bmp.getWidth() / 2f, cy - bmp.getHeight() / 2f, null);
		canvas.restore();
	}

	public static Bitmap rotateBitMap(Bitmap bmp, int degrees) {
		if (bmp == null)
			return null;
		Matrix m = new Matrix();
		m.postRotate(degrees, bmp.getWidth() / 2f, bmp.getHeight() / 2f);
		return Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), m, true);
	}

	public static void drawLine(Canvas canvas, Point a, Point b, Paint paint) {
		canvas.drawLine(a.x, a.y, b.x, b.y, paint);
	}

	public static void drawPolyLine(Canvas canvas, ArrayList<Point> points, Paint paint) {
		// Fewer than two points make no line, so nothing is drawn.
		if (points.size() < 2)
			return;
		Path path = new Path();
		path.moveTo(points.get(0).x, points.get(0).y);
		for (int i = 1; i < points.size(); i++)
			path.lineTo(points.get(i).x, points.get(i).y);
		canvas.drawPath(path, paint);
	}

	/******************************************************************/
	/** Route text bubble */

	private static volatile RectF sRouteClickRect = null;

	/** The bubble with the route text, its bottom centre at anchor; its rect is kept for taps. */
	public static void drawRoundRect(Canvas canvas, String text, Point anchor) {
		// Uses the system density, not that of the view's own Resources.
		Paint tp = textPaint(Resources.getSystem().getDisplayMetrics().density);
		// 12 px of padding on each side, and 20 px of height on top of the text size.
		float w = tp.measureText(text) + 24, h = tp.getTextSize() + 20;
		RectF r = new RectF(anchor.x - w / 2, anchor.y - h, anchor.x + w / 2, anchor.y);
		Paint bg = new Paint(Paint.ANTI_ALIAS_FLAG);
		bg.setColor(0xFFFFFFFF);
		canvas.drawRoundRect(r, 10, 10, bg);
		bg.setStyle(Paint.Style.STROKE);
		bg.setStrokeWidth(2);
		bg.setColor(0xFF288FEE);
		canvas.drawRoundRect(r, 10, 10, bg);
		// The baseline sits 10 px plus the descent above the bottom, so descenders stay inside the
		// bubble.
		canvas.drawText(text, r.centerX(), r.bottom - 10 - tp.descent(), tp);
		// Written by the draw thread and read for taps. Only the last bubble drawn in a frame can
		// be hit.
		sRouteClickRect = r;
	}

	/** The last route bubble drawn in the current frame, or null. */
	public static RectF getRouteClickRect() {
		return sRouteClickRect;
	}

	/******************************************************************/
	/** Floor plan */

	// Labels shown at the zoom they were placed for; reset with the floor (clearDrawText).
	private static final List<Area> sTextAreas = new ArrayList<Area>();
	/**
	 * -1 never equals a real zoom, so the first draw after a reset places the labels.
	 */
	private static float sTextZoom = -1;
	private static SVG sTextSvg = null;

	public static synchronized void clearDrawText() {
		sTextAreas.clear();
		sTextZoom = -1;
		sTextSvg = null;
	}

	/**
	 * Draws every area (through the drawer) and the labels: "+" mark and name at the area's label
	 * point. Labels that would overlap a label placed before them are left out; the choice is kept
	 * until the zoom or the floor changes, so panning does not make labels flicker.
	 */
	public static void drawSVG(Poi.TPoiType focusType, float zoom, Resources res, SVG svg, Canvas canvas,
			RectF mapBounds, RectF mapVisibleArea, Rect viewBounds, Rect viewUsedArea, IAreaDrawer drawer,
			Bitmap textPointBmp) {
		// Cleared at the start of every frame, so a frame with no bubble leaves no tap target.
		sRouteClickRect = null;
		// A copy, so that areas and labels use the same view even if the live visible area moves
		// during the frame.
		RectF ma = new RectF(mapVisibleArea);
		for (Area a : svg.getAreas()) {
			Path path = new Path();
			for (int r = 0; r < a.getRings().size(); r++) {
				float[] pts = a.getRings().get(r);
				// Points are x,y pairs; an odd value at the end is ignored.
				for (int i = 0; i + 1 < pts.length; i += 2) {
					Point p = mapPointToScreen(ma, viewUsedArea, new PointF(pts[i], pts[i + 1]));
					// Each ring starts its own subpath.
					if (i == 0)
						path.moveTo(p.x, p.y);
					else
						path.lineTo(p.x, p.y);
				}
				if (a.isClosed(r))
					path.close();
			}
			// No area is themed when the focus type is none, even an area whose own type is none.
			drawer.drawArea(canvas, a, path, focusType != Poi.TPoiType.none && a.getType() == focusType);
		}
		Paint tp = textPaint(res.getDisplayMetrics().density);
		// Labels are drawn after all areas, so no fill covers them.
		for (Area a : placeLabels(svg, zoom, ma, viewUsedArea, tp, textPointBmp)) {
			Point p = mapPointToScreen(ma, viewUsedArea, labelPoint(a));
			int y = p.y;
			if (textPointBmp != null) {
				drawImageCenter(textPointBmp, canvas, p.x, p.y, 0);
				// With a marker, the text goes below it.
				y += textPointBmp.getHeight() / 2;
			}
			canvas.drawText(a.getName(), p.x, y + tp.getTextSize(), tp);
		}
	}

	private static synchronized List<Area> placeLabels(SVG svg, float zoom, RectF ma, Rect sa, Paint tp,
			Bitmap textPointBmp) {
		// Labels are placed again only for another SVG object (compared by identity) or another
		// zoom. Panning keeps the same set.
		if (svg != sTextSvg || zoom != sTextZoom) {
			sTextAreas.clear();
			sTextSvg = svg;
			sTextZoom = zoom;
			// Pixel sizes are turned into map units, so the boxes stay valid while the zoom stays
			// the same.
			float unit = sa.width() == 0 ? 0 : ma.width() / sa.width(); // map units per pixel
			int bmpH = textPointBmp == null ? 0 : textPointBmp.getHeight();
			List<RectF> placed = new ArrayList<RectF>();
			for (Area a : svg.getAreas()) {
				// Areas with no name and areas of type floor get no label.
				if (a.getName() == null || a.getName().length() == 0 || a.getType() == Poi.TPoiType.floor)
					continue;
				PointF c = labelPoint(a);
				// Half the text width plus 2 px.
				float hw = (tp.measureText(a.getName()) / 2 + 2) * unit;
				// The box runs from the marker's top to 4 px below the text.
				RectF box = new RectF(c.x - hw, c.y - bmpH / 2f * unit, c.x + hw,
						c.y + (bmpH / 2f + tp.getTextSize() + 4) * unit);
				boolean free = true;
				// First come, first placed in SVG order: a label is dropped when its box touches
				// one placed before it.
				for (RectF o : placed)
					if (RectF.intersects(o, box)) {
						free = false;
						break;
					}
				if (free) {
					placed.add(box);
					sTextAreas.add(a);
				}
			}
		}
		// A copy, so a clearDrawText during drawing does not change the list being drawn.
		return new ArrayList<Area>(sTextAreas);
	}

	static PointF labelPoint(Area a) {
		// (0,0) counts as no label point and falls back to the bounds centre, so a label point
		// really at the origin is never used.
		if (!a.getCxy().equals(0, 0))
			return a.getCxy();
		return new PointF(a.getBounds().centerX(), a.getBounds().centerY());
	}

	private static Paint textPaint(float density) {
		Paint tp = new Paint(Paint.ANTI_ALIAS_FLAG);
		tp.setColor(0xFF333333);
		tp.setTextAlign(Paint.Align.CENTER);
		tp.setTextSize(Config.KMapViewTextSize * density);
		return tp;
	}
}
