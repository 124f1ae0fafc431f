package com.brinotra.map;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.brinotra.map.bean.Poi;
import com.brinotra.map.interfaces.IAreaDrawer;
import com.brinotra.map.svg.Area;

/**
 * Fills an area by its state: focus orange, highlight yellow, the theme type light blue, else
 * the SVG's fill or a colour per type; a grey outline.
 */
public class DefaultAreaDrawer implements IAreaDrawer {
	private final Paint mFill = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mStroke = new Paint(Paint.ANTI_ALIAS_FLAG);

	public DefaultAreaDrawer() {
		mFill.setStyle(Paint.Style.FILL);
		mStroke.setStyle(Paint.Style.STROKE);
		mStroke.setStrokeWidth(2);
		mStroke.setColor(0xFF9E9E9E);
	}

	public void drawArea(Canvas canvas, Area area, Path path, boolean themed) {
		// One fill paint is recoloured on every call, so a single drawer must not draw from two
		// threads at once.
		mFill.setColor(colorOf(area, themed));
		canvas.drawPath(path, mFill);
		canvas.drawPath(path, mStroke);
	}

	static int colorOf(Area area, boolean themed) {
		// The checks run in priority order: focus beats highlight, highlight beats themed, themed
		// beats the SVG fill, and the SVG fill beats the colour per type.
		if (area.isFocus())
			return 0xFFFF9800;
		if (area.isHighlight())
			return 0xFFFFEB3B;
		if (themed)
			return 0xFF81D4FA;
		if (area.getFillColor() != null)
			return area.getFillColor();
		Poi.TPoiType t = area.getType();
		if (t == Poi.TPoiType.floor)
			return 0xFFDDDDDD;
		if (t == Poi.TPoiType.food)
			return 0xFFFFE0B2;
		if (t == Poi.TPoiType.shop)
			return 0xFFFFFFFF;
		return 0xFFC8E6C9;
	}
}
