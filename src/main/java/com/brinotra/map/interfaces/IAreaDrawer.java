package com.brinotra.map.interfaces;

import android.graphics.Canvas;
import android.graphics.Path;

import com.brinotra.map.svg.Area;

/**
 * 区域绘制器: draws one area of the floor plan. The path is already in screen coordinates;
 * themed is true when the area's type is the map's focus type (专题地图).
 */
public interface IAreaDrawer {
	/**
	 * Called for each area in SVG order, so later areas paint over earlier ones.
	 */
	void drawArea(Canvas canvas, Area area, Path path, boolean themed);
}
