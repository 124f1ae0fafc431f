package com.brinotra.map.svg;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import android.graphics.RectF;

import com.brinotra.map.bean.Poi;

/**
 * A parsed floor plan: its areas in drawing order and its bounds. Focus marks one set of areas
 * (each call replaces it); highlights add up until clearAllHighlight.
 */
public class SVG {
	private final List<Area> mAreas;
	private final RectF mBounds;

	SVG(List<Area> areas, RectF bounds) {
		// The view wraps the given list rather than copying it; areas change only through the
		// focus and highlight methods.
		mAreas = Collections.unmodifiableList(areas);
		mBounds = bounds;
	}

	public List<Area> getAreas() {
		return mAreas;
	}

	/** The map's extent in SVG units (the viewBox). */
	public RectF getBounds() {
		// A copy, so callers cannot move the stored bounds.
		return new RectF(mBounds);
	}

	/** The topmost area containing the point, or null. */
	public Area getAreaAt(float x, float y) {
		// Walks from the end because later areas are drawn over earlier ones, so the last match is
		// the one visible at that point.
		for (int i = mAreas.size() - 1; i >= 0; i--)
			if (mAreas.get(i).contains(x, y))
				return mAreas.get(i);
		return null;
	}

	public void setAreaFocusByType(Poi.TPoiType[] types) {
		// Areas whose type is not listed lose focus, so each call replaces the previous focus.
		Set<Poi.TPoiType> set = new HashSet<Poi.TPoiType>(Arrays.asList(types));
		for (Area a : mAreas)
			a.setFocus(set.contains(a.getType()));
	}

	public void setAreaFocusById(String[] ids) {
		Set<String> set = toSet(ids);
		for (Area a : mAreas)
			a.setFocus(set.contains(a.getId()));
	}

	public void clearAllFocus() {
		for (Area a : mAreas)
			a.setFocus(false);
	}

	public void highlightAreaByName(String[] names) {
		Set<String> set = toSet(names);
		// Only sets highlights, never clears them, so earlier highlights stay until
		// clearAllHighlight.
		for (Area a : mAreas)
			if (set.contains(a.getName()))
				a.setHighlight(true);
	}

	public void highlightAreaById(String[] ids) {
		Set<String> set = toSet(ids);
		for (Area a : mAreas)
			if (set.contains(a.getId()))
				a.setHighlight(true);
	}

	public void clearAllHighlight() {
		for (Area a : mAreas)
			a.setHighlight(false);
	}

	/** Null entries are skipped. */
	private static Set<String> toSet(String[] arr) {
		Set<String> set = new HashSet<String>();
		if (arr != null)
			for (String s : arr)
				if (s != null)
					set.add(s);
		return set;
	}
}
