package com.brinotra.map.interfaces;

import android.graphics.Rect;
import android.graphics.RectF;

public interface OnMapChangedListener {
	/**
	 * mapVisibleArea is in map units, screenUsedArea in pixels.
	 */
	void onVisibleAreaChanged(RectF mapVisibleArea, Rect screenUsedArea);

	void onZoomChanged(float level);
}
