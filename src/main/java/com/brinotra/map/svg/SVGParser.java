package com.brinotra.map.svg;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import android.content.res.AssetManager;
import android.graphics.PointF;
import android.graphics.RectF;

import com.brinotra.map.bean.Poi;

/**
 * Reads a floor SVG: every path / rect / polygon / polyline / circle becomes an Area with the
 * attributes id, name, bizid, type, cx, cy and fill; the map bounds come from viewBox (else
 * width / height, else the areas). Path data: M L H V C S Q T A Z, absolute and relative; curves
 * are flattened to points.
 */
public class SVGParser {

	/**
	 * Each C, S, Q or T segment adds this many points after its start point.
	 */
	private static final int CURVE_STEPS = 8;

	public static SVG getSVGFromResource(AssetManager assets, String path) throws Exception {
		InputStream in = assets.open(path);
		try {
			return getSVGFromInputStream(in);
		} finally {
			in.close();
		}
	}

	public static SVG getSVGFromString(String svg) throws Exception {
		if (svg == null || svg.trim().length() == 0)
			throw new IllegalArgumentException("empty svg");
		return getSVGFromInputStream(new ByteArrayInputStream(svg.getBytes("UTF-8")));
	}

	public static SVG getSVGFromInputStream(InputStream in) throws Exception {
		Handler h = new Handler();
		SAXParserFactory f = SAXParserFactory.newInstance();
		// Not every SAX implementation knows this feature; if it is rejected, parsing goes on
		// without it.
		try {
			// a DOCTYPE must not make the parser fetch anything
			f.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		} catch (Exception e) {
		}
		f.newSAXParser().parse(new InputSource(in), h);
		if (!h.mSawSvg)
			throw new SAXException("no <svg> element");
		RectF bounds = h.mBounds;
		// An empty start rect makes the first union take that area's bounds as they are, so the
		// origin is not pulled in. With no areas the bounds stay (0,0,0,0).
		if (bounds == null) {
			bounds = new RectF();
			for (Area a : h.mAreas)
				bounds.union(a.getBounds());
		}
		return new SVG(h.mAreas, bounds);
	}

	private static class Handler extends DefaultHandler {
		boolean mSawSvg;
		RectF mBounds;
		final List<Area> mAreas = new ArrayList<Area>();

		@Override
		public void startElement(String uri, String localName, String qName, Attributes at) {
			// Drops a namespace prefix so "svg:path" counts as "path".
			String tag = qName.contains(":") ? qName.substring(qName.indexOf(':') + 1) : qName;
			// Elements before the first svg element are ignored. That element supplies the bounds
			// and is not an area; a nested svg falls through to the final else and is skipped.
			if (!mSawSvg) {
				if (!"svg".equals(tag))
					return;
				mSawSvg = true;
				mBounds = svgBounds(at);
				return;
			}
			List<float[]> rings = new ArrayList<float[]>();
			List<Boolean> closed = new ArrayList<Boolean>();
			if ("path".equals(tag)) {
				parsePath(at.getValue("d"), rings, closed);
			} else if ("rect".equals(tag)) {
				// Missing attributes read as 0.
				float x = num(at, "x"), y = num(at, "y"), w = num(at, "width"), hh = num(at, "height");
				rings.add(new float[] { x, y, x + w, y, x + w, y + hh, x, y + hh });
				closed.add(true);
			} else if ("polygon".equals(tag) || "polyline".equals(tag)) {
				float[] p = numbers(at.getValue("points"));
				// An odd trailing coordinate is dropped so the array holds whole x,y pairs.
				rings.add(p.length % 2 == 0 ? p : java.util.Arrays.copyOf(p, p.length - 1));
				closed.add("polygon".equals(tag));
			} else if ("circle".equals(tag)) {
				float cx = num(at, "cx"), cy = num(at, "cy"), r = num(at, "r");
				// 16 points at 22.5° steps; r = 10 at the origin starts (10,0), (9.24,3.83).
				float[] p = new float[32];
				for (int i = 0; i < 16; i++) {
					p[2 * i] = (float) (cx + r * Math.cos(i * Math.PI / 8));
					p[2 * i + 1] = (float) (cy + r * Math.sin(i * Math.PI / 8));
				}
				rings.add(p);
				closed.add(true);
			} else {
				return;
			}
			// Read for every shape; only a circle's cx/cy are also its centre, and absent values
			// give 0.
			PointF cxy = new PointF(num(at, "cx"), num(at, "cy"));
			mAreas.add(new Area(at.getValue("id"), at.getValue("name"), at.getValue("bizid"),
					Poi.TPoiType.parse(at.getValue("type")), cxy, color(at.getValue("fill")), rings, closed));
		}
	}

	private static RectF svgBounds(Attributes at) {
		String vb = at.getValue("viewBox");
		if (vb != null) {
			float[] v = numbers(vb);
			// "min-x min-y width height", e.g. "0 0 800 600" gives (0,0,800,600). Any other count
			// falls back to width and height.
			if (v.length == 4)
				return new RectF(v[0], v[1], v[0] + v[2], v[1] + v[3]);
		}
		float w = num(at, "width"), h = num(at, "height");
		// Null makes getSVGFromInputStream build the bounds from the areas.
		return w > 0 && h > 0 ? new RectF(0, 0, w, h) : null;
	}

	private static float num(Attributes at, String name) {
		String v = at.getValue(name);
		if (v == null)
			return 0;
		float[] n = numbers(v);
		// Scanning stops at the first character that cannot start a number, so "12px" reads as 12.
		return n.length > 0 ? n[0] : 0;
	}

	private static Integer color(String v) {
		if (v == null || !v.startsWith("#"))
			return null;
		String h = v.substring(1);
		// "#abc" expands to "aabbcc".
		if (h.length() == 3)
			h = "" + h.charAt(0) + h.charAt(0) + h.charAt(1) + h.charAt(1) + h.charAt(2) + h.charAt(2);
		try {
			// Alpha is forced opaque: "#336699" gives 0xFF336699. Named colours, rgb() and other
			// lengths give null.
			return h.length() == 6 ? (int) (0xFF000000L | Long.parseLong(h, 16)) : null;
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** All numbers of a list such as "10,20 30-4.5e1 .5.5". */
	static float[] numbers(String s) {
		Tokens t = new Tokens(s);
		List<Float> out = new ArrayList<Float>();
		while (t.hasNumber())
			out.add(t.number());
		float[] r = new float[out.size()];
		for (int i = 0; i < r.length; i++)
			r[i] = out.get(i);
		return r;
	}

	private static class Tokens {
		final String s;
		int i = 0;

		Tokens(String s) {
			this.s = s == null ? "" : s;
		}

		void skip() {
			while (i < s.length() && (Character.isWhitespace(s.charAt(i)) || s.charAt(i) == ','))
				i++;
		}

		boolean hasNumber() {
			skip();
			if (i >= s.length())
				return false;
			char c = s.charAt(i);
			return Character.isDigit(c) || c == '-' || c == '+' || c == '.';
		}

		/** The next command letter, or 0 at the end. */
		char command() {
			skip();
			// Returns any character that is not a separator; the switch in parsePath rejects
			// unknown letters.
			return i < s.length() ? s.charAt(i++) : 0;
		}

		float number() {
			skip();
			int st = i;
			if (i < s.length() && (s.charAt(i) == '-' || s.charAt(i) == '+'))
				i++;
			boolean dot = false;
			while (i < s.length()) {
				char c = s.charAt(i);
				if (Character.isDigit(c)) {
					i++;
				} else if (c == '.' && !dot) {
					dot = true;
					i++;
				} else if ((c == 'e' || c == 'E') && i + 1 < s.length()) {
					i++;
					if (s.charAt(i) == '-' || s.charAt(i) == '+')
						i++;
				} else {
					break;
				}
			}
			if (st == i)
				throw new NumberFormatException("bad number at " + st + " in " + s);
			return Float.parseFloat(s.substring(st, i));
		}

		/** Arc flags may be written without separators ("a1 1 0 01 5 5"). */
		boolean flag() {
			skip();
			// Reads a single character, so "01" yields two flags.
			return s.charAt(i++) == '1';
		}
	}

	private static void parsePath(String d, List<float[]> rings, List<Boolean> closed) {
		Tokens t = new Tokens(d);
		Ring ring = null;
		float x = 0, y = 0, sx = 0, sy = 0, cx = 0, cy = 0; // current, subpath start, last control
		char cmd = 0, prev = 0;
		while (true) {
			// Numbers after a command repeat it; repeated M/m pairs are line-tos, as SVG defines.
			if (!t.hasNumber()) {
				char c = t.command();
				if (c == 0)
					break;
				cmd = c;
			} else if (cmd == 'M') {
				cmd = 'L';
			} else if (cmd == 'm') {
				cmd = 'l';
			} else if (cmd == 0 || cmd == 'Z' || cmd == 'z') {
				throw new NumberFormatException("number without command in " + d);
			}
			boolean rel = Character.isLowerCase(cmd);
			// The offset is fixed once per segment, so every coordinate of a relative segment
			// counts from that segment's start point.
			float ox = rel ? x : 0, oy = rel ? y : 0;
			switch (Character.toUpperCase(cmd)) {
			case 'M':
				// A new moveto ends the previous subpath as open.
				if (ring != null)
					ring.end(rings, closed, false);
				ring = new Ring();
				x = ox + t.number();
				y = oy + t.number();
				sx = x;
				sy = y;
				ring.add(x, y);
				break;
			case 'L':
				x = ox + t.number();
				y = oy + t.number();
				ring = lineTo(ring, x, y);
				break;
			case 'H':
				x = ox + t.number();
				ring = lineTo(ring, x, y);
				break;
			case 'V':
				y = oy + t.number();
				ring = lineTo(ring, x, y);
				break;
			case 'C':
			case 'S': {
				float x1, y1;
				if (Character.toUpperCase(cmd) == 'C') {
					x1 = ox + t.number();
					y1 = oy + t.number();
				} else {
					// S reflects the last C/S second control point about the current point,
					// otherwise uses the current point. Example: current (10,10), control (8,6)
					// gives (12,14).
					boolean smooth = "CcSs".indexOf(prev) >= 0;
					x1 = smooth ? 2 * x - cx : x;
					y1 = smooth ? 2 * y - cy : y;
				}
				float x2 = ox + t.number(), y2 = oy + t.number();
				float ex = ox + t.number(), ey = oy + t.number();
				ring = ensure(ring, x, y);
				for (int k = 1; k <= CURVE_STEPS; k++) {
					float u = (float) k / CURVE_STEPS, v = 1 - u;
					ring.add(v * v * v * x + 3 * v * v * u * x1 + 3 * v * u * u * x2 + u * u * u * ex,
							v * v * v * y + 3 * v * v * u * y1 + 3 * v * u * u * y2 + u * u * u * ey);
				}
				// Kept for a following S; T does the same with the quadratic control.
				cx = x2;
				cy = y2;
				x = ex;
				y = ey;
				break;
			}
			case 'Q':
			case 'T': {
				float x1, y1;
				if (Character.toUpperCase(cmd) == 'Q') {
					x1 = ox + t.number();
					y1 = oy + t.number();
				} else {
					boolean smooth = "QqTt".indexOf(prev) >= 0;
					x1 = smooth ? 2 * x - cx : x;
					y1 = smooth ? 2 * y - cy : y;
				}
				float ex = ox + t.number(), ey = oy + t.number();
				ring = ensure(ring, x, y);
				for (int k = 1; k <= CURVE_STEPS; k++) {
					float u = (float) k / CURVE_STEPS, v = 1 - u;
					ring.add(v * v * x + 2 * v * u * x1 + u * u * ex, v * v * y + 2 * v * u * y1 + u * u * ey);
				}
				cx = x1;
				cy = y1;
				x = ex;
				y = ey;
				break;
			}
			case 'A': {
				// The sign of a radius is ignored.
				float rx = Math.abs(t.number()), ry = Math.abs(t.number()), rot = t.number();
				boolean large = t.flag(), sweep = t.flag();
				float ex = ox + t.number(), ey = oy + t.number();
				ring = ensure(ring, x, y);
				arc(ring, x, y, rx, ry, rot, large, sweep, ex, ey);
				x = ex;
				y = ey;
				break;
			}
			case 'Z':
				// Z stores the ring as closed and returns to the subpath start; the next drawing
				// command opens a new ring there through ensure.
				if (ring != null)
					ring.end(rings, closed, true);
				ring = null;
				x = sx;
				y = sy;
				break;
			default:
				throw new NumberFormatException("unknown path command " + cmd + " in " + d);
			}
			prev = cmd;
		}
		// A final subpath without Z is kept as open.
		if (ring != null)
			ring.end(rings, closed, false);
	}

	/**
	 * Drawing without a ring, for instance after Z, starts one at the current point.
	 */
	private static Ring ensure(Ring ring, float x, float y) {
		if (ring == null) {
			ring = new Ring();
			ring.add(x, y);
		}
		return ring;
	}

	private static Ring lineTo(Ring ring, float x, float y) {
		ring = ensure(ring, x, y);
		ring.add(x, y);
		return ring;
	}

	/** Endpoint arc to points (SVG 1.1, F.6.5). */
	private static void arc(Ring ring, float x1, float y1, float rx, float ry, float rotDeg,
			boolean large, boolean sweep, float x2, float y2) {
		// Zero radius or identical endpoints give a straight line to the end point.
		if (rx == 0 || ry == 0 || (x1 == x2 && y1 == y2)) {
			ring.add(x2, y2);
			return;
		}
		double phi = Math.toRadians(rotDeg), cos = Math.cos(phi), sin = Math.sin(phi);
		double dx = (x1 - x2) / 2.0, dy = (y1 - y2) / 2.0;
		double x1p = cos * dx + sin * dy, y1p = -sin * dx + cos * dy;
		double lambda = (x1p * x1p) / (rx * rx) + (y1p * y1p) / (ry * ry);
		double r1 = rx, r2 = ry;
		// Radii too small to reach the end point are scaled up until they just do.
		if (lambda > 1) {
			r1 *= Math.sqrt(lambda);
			r2 *= Math.sqrt(lambda);
		}
		double num = r1 * r1 * r2 * r2 - r1 * r1 * y1p * y1p - r2 * r2 * x1p * x1p;
		double den = r1 * r1 * y1p * y1p + r2 * r2 * x1p * x1p;
		// max(0, …) keeps rounding from feeding sqrt a negative; the sign picks which of the two
		// possible centres is used.
		double coef = Math.sqrt(Math.max(0, num / den)) * (large == sweep ? -1 : 1);
		double cxp = coef * r1 * y1p / r2, cyp = -coef * r2 * x1p / r1;
		double ccx = cos * cxp - sin * cyp + (x1 + x2) / 2.0, ccy = sin * cxp + cos * cyp + (y1 + y2) / 2.0;
		double th1 = Math.atan2((y1p - cyp) / r2, (x1p - cxp) / r1);
		double dth = Math.atan2((-y1p - cyp) / r2, (-x1p - cxp) / r1) - th1;
		// Positive sweep runs by increasing angle, so dth is brought to the sign the flag asks
		// for.
		if (sweep && dth < 0)
			dth += 2 * Math.PI;
		else if (!sweep && dth > 0)
			dth -= 2 * Math.PI;
		// One point per 22.5°, at least 2; a half circle gives 8.
		int n = Math.max(2, (int) Math.ceil(Math.abs(dth) / (Math.PI / 8)));
		for (int k = 1; k <= n; k++) {
			double th = th1 + dth * k / n;
			double px = r1 * Math.cos(th), py = r2 * Math.sin(th);
			ring.add((float) (cos * px - sin * py + ccx), (float) (sin * px + cos * py + ccy));
		}
	}

	private static class Ring {
		float[] p = new float[16];
		int n = 0;

		void add(float x, float y) {
			// Capacity doubles, so many points cost few copies.
			if (n + 2 > p.length)
				p = java.util.Arrays.copyOf(p, p.length * 2);
			p[n++] = x;
			p[n++] = y;
		}

		void end(List<float[]> rings, List<Boolean> closed, boolean close) {
			// Fewer than two points (4 floats), for example a lone moveto, produce no ring.
			if (n >= 4) {
				rings.add(java.util.Arrays.copyOf(p, n));
				closed.add(close);
			}
		}
	}
}
