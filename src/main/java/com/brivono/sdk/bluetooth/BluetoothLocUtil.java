package com.brivono.sdk.bluetooth;

import com.brivono.sdk.bluetooth.bean.BrinotraLocIBeacon;
import com.garravio.brinotra.location.bean.LocBeaconInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Beacon list handling and position maths for Bluetooth positioning. Server beacons are keyed by
 * major+":"+minor, as BeaconsData stores them.
 */
class BluetoothLocUtil {
	/** At most this many of the strongest beacons are used for a position. */
	private static final int MAX_BEACONS = 5;

	/**
	 * One entry per beacon (UUID, major, minor) of the window, with the mean RSSI of its readings.
	 */
	static List<BrinotraLocIBeacon> mergeList(List<BrinotraLocIBeacon> list) {
		LinkedHashMap<String, int[]> sums = new LinkedHashMap<String, int[]>();
		LinkedHashMap<String, BrinotraLocIBeacon> first = new LinkedHashMap<String, BrinotraLocIBeacon>();
		for (BrinotraLocIBeacon b : new ArrayList<BrinotraLocIBeacon>(list)) {
			// The UUID is lower-cased, so case differences still merge into one beacon.
			String key = b.getProximityUuid().toLowerCase() + ":" + b.getMajor() + ":" + b.getMinor();
			if (!sums.containsKey(key)) {
				sums.put(key, new int[2]);
				first.put(key, b);
			}
			sums.get(key)[0] += b.getRssi();
			sums.get(key)[1]++;
		}
		List<BrinotraLocIBeacon> merged = new ArrayList<BrinotraLocIBeacon>();
		for (String key : first.keySet()) {
			BrinotraLocIBeacon b = first.get(key);
			int[] s = sums.get(key);
			// Mean rounded with Math.round: readings -70 and -71 give -70.5, which becomes -70.
			merged.add(new BrinotraLocIBeacon(b.getProximityUuid(), b.getMajor(), b.getMinor(),
					Math.round((float) s[0] / s[1])));
		}
		return merged;
	}

	/**
	 * The strongest beacons, strongest first.
	 */
	static List<BrinotraLocIBeacon> getfinalBeaconDatas(List<BrinotraLocIBeacon> list) {
		List<BrinotraLocIBeacon> sorted = new ArrayList<BrinotraLocIBeacon>(list);
		Collections.sort(sorted, new Comparator<BrinotraLocIBeacon>() {
			@Override
			public int compare(BrinotraLocIBeacon a, BrinotraLocIBeacon b) {
				// Descending RSSI: -60 comes before -75.
				return b.getRssi() - a.getRssi();
			}
		});
		// subList is a view over the sorted copy, not over the caller's list.
		return sorted.size() > MAX_BEACONS ? sorted.subList(0, MAX_BEACONS) : sorted;
	}

	/**
	 * The server entries of the scanned beacons that the table knows, each with the RSSI it was
	 * scanned with.
	 */
	static List<LocBeaconInfo> getLocationBeaconList(HashMap<String, LocBeaconInfo> map,
			List<BrinotraLocIBeacon> list) {
		List<LocBeaconInfo> result = new ArrayList<LocBeaconInfo>();
		for (BrinotraLocIBeacon b : list) {
			LocBeaconInfo info = getBeaconInfo(map, b);
			if (info != null) {
				// Sets the RSSI on the table's own entry, so the map keeps the last scanned value.
				info.setScanRssi(b.getRssi());
				result.add(info);
			}
		}
		return result;
	}

	static LocBeaconInfo getBeaconInfo(HashMap<String, LocBeaconInfo> map, BrinotraLocIBeacon b) {
		// The UUID is not part of the key, so equal major and minor under different UUIDs find the
		// same entry.
		return map == null ? null : map.get(b.getMajor() + ":" + b.getMinor());
	}

	/**
	 * Log-distance path loss: d = 10 ^ ((A - rssi) / (10 n)) metres, A being the RSSI at 1 m.
	 */
	static void getMuToBeaconDistance(float n, float rssiAt1m, List<BrinotraLocIBeacon> list) {
		for (BrinotraLocIBeacon b : list) {
			// Example: A = -59, n = 2, rssi = -79 gives 10^(20/20) = 10 m.
			b.setDistance(Math.pow(10, (rssiAt1m - b.getRssi()) / (10 * n)));
		}
	}

	/**
	 * Least-squares trilateration from the beacons on the floor of the first known one: three or
	 * more give the point whose distances fit best; two give the point between them split by
	 * their distances; one gives its own position. Beacons in a line fall back to the centroid
	 * weighted by 1/d². Null when no beacon is known.
	 */
	static float[] getClientPos(HashMap<String, LocBeaconInfo> map, List<BrinotraLocIBeacon> list) {
		List<double[]> pts = new ArrayList<double[]>();
		int fid = 0;
		for (BrinotraLocIBeacon b : list) {
			LocBeaconInfo info = getBeaconInfo(map, b);
			// The first known beacon fixes the floor; since callers pass strongest first, beacons
			// on other floors are skipped.
			if (info == null || (!pts.isEmpty() && info.getFid() != fid)) {
				continue;
			}
			fid = info.getFid();
			// Distance floored at 0.01 so the 1/d² weight below stays finite.
			pts.add(new double[] { info.getBeanconX(), info.getBeanconY(), Math.max(b.getDistance(), 0.01) });
		}
		if (pts.isEmpty()) {
			return null;
		}
		double[] p0 = pts.get(0);
		if (pts.size() == 1) {
			return new float[] { (float) p0[0], (float) p0[1] };
		}
		if (pts.size() == 2) {
			double[] p1 = pts.get(1);
			// t = d0/(d0+d1): d0 = 1, d1 = 3 puts the point a quarter of the way from beacon 0 to
			// beacon 1.
			double t = p0[2] / (p0[2] + p1[2]);
			return new float[] { (float) (p0[0] + t * (p1[0] - p0[0])), (float) (p0[1] + t * (p1[1] - p0[1])) };
		}
		double[] pn = pts.get(pts.size() - 1);
		double a11 = 0, a12 = 0, a22 = 0, b1 = 0, b2 = 0;
		for (int i = 0; i < pts.size() - 1; i++) {
			double[] p = pts.get(i);
			// Subtracting the last beacon's circle equation from each other one leaves linear
			// equations; these sums form the normal equations, solved by Cramer's rule.
			double ax = 2 * (pn[0] - p[0]), ay = 2 * (pn[1] - p[1]);
			double r = p[2] * p[2] - pn[2] * pn[2] - p[0] * p[0] + pn[0] * pn[0] - p[1] * p[1] + pn[1] * pn[1];
			a11 += ax * ax;
			a12 += ax * ay;
			a22 += ay * ay;
			b1 += ax * r;
			b2 += ay * r;
		}
		double det = a11 * a22 - a12 * a12;
		// Relative test: beacons in a line make det near zero compared with a11·a22.
		if (Math.abs(det) > 1e-9 * (a11 * a22 + 1e-12)) {
			return new float[] { (float) ((a22 * b1 - a12 * b2) / det), (float) ((a11 * b2 - a12 * b1) / det) };
		}
		double w = 0, x = 0, y = 0;
		for (double[] p : pts) {
			// A beacon at 1 m weighs four times one at 2 m.
			double wi = 1 / (p[2] * p[2]);
			w += wi;
			x += wi * p[0];
			y += wi * p[1];
		}
		return new float[] { (float) (x / w), (float) (y / w) };
	}
}
