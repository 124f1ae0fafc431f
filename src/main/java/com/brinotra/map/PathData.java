package com.brinotra.map;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import android.graphics.PointF;

/**
 * A route as the map server gives it: points {fid, x, y} in walking order. Consecutive points
 * on the same floor make one LinePoints segment.
 */
public class PathData {
	private final List<LinePoints> mLinePoints = new ArrayList<LinePoints>();

	public PathData(JSONArray points) {
		LinePoints current = null;
		// A null array gives a route with no segments.
		for (int i = 0; points != null && i < points.length(); i++) {
			JSONObject p = points.optJSONObject(i);
			// Entries that are not objects are skipped.
			if (p == null)
				continue;
			// A point with no fid counts as floor 0.
			int fid = p.optInt("fid");
			// A floor left and entered again starts a new segment, so one floor can have several.
			if (current == null || current.getFloorId() != fid) {
				current = new LinePoints(fid);
				mLinePoints.add(current);
			}
			// optDouble gives NaN for a missing x or y.
			current.getPoints().add(new PointF((float) p.optDouble("x"), (float) p.optDouble("y")));
		}
	}

	public List<LinePoints> getLinePoints() {
		return mLinePoints;
	}
}
