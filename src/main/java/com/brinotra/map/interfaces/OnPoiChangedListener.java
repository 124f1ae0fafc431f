package com.brinotra.map.interfaces;

import android.graphics.Point;

import com.brinotra.map.bean.Poi;

public interface OnPoiChangedListener {
	/** poi is null when the tap hit no shop. */
	void onPoiChanged(Poi poi, Point screen, boolean isHighlight);
}
