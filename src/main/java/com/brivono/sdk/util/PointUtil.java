package com.brivono.sdk.util;

import java.util.List;

public class PointUtil {

	/**
	 * Even-odd ray casting: true when pt lies inside the polygon whose corners are given in order.
	 */
	public static boolean ptInPolygon(List<double[]> polygon, double[] pt) {
		boolean inside = false;
		for (int i = 0, j = polygon.size() - 1; i < polygon.size(); j = i++) {
			double[] a = polygon.get(i), b = polygon.get(j);
			// The strict/non-strict test counts a vertex on the ray once and skips horizontal
			// edges, so b[1] - a[1] is never 0. An empty polygon gives false.
			if ((a[1] > pt[1]) != (b[1] > pt[1])
					&& pt[0] < (b[0] - a[0]) * (pt[1] - a[1]) / (b[1] - a[1]) + a[0]) {
				inside = !inside;
			}
		}
		return inside;
	}
}
