/*
 * Part of the mall server stand-in (see MallServer): the indoor map server (the building with
 * its floors and pois, one SVG per floor, the route between two points), the positioning data
 * (beacon table GetBTList / bleConf, path table absorbPath) and the web pages the app opens.
 *
 * Floor SVG: viewBox 0 0 width height; one <path> per area with the attributes id (the poi's
 * mapAreaId), name, bizid (the shop id, "" for facilities), type (floor, shop, food, elevator,
 * toilet, service, entrance), cx, cy (label centre) and fill.
 * Route: {m:1, data:{points:[{fid, x, y}, ...] in walking order, text (the floor change, "" on
 * one floor), type ("2" = by lift), len (metres, 0.1 m a map unit)}}: along the floor's corridor,
 * and through the lift when the two points are on different floors.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import server.MallServer.Raw;
import server.MallServer.Req;

import static server.MallServer.arr;
import static server.MallServer.obj;
import static server.MallServer.ok;
import static server.Store.num;
import static server.Store.str;

class MapApi {

	static void add(final MallServer s) {
		final Store st = s.store;
		s.api("MAP_BUILDING", r -> obj("m", 1, "data", building(st)));
		s.api("MAP_SVG", r -> {
			String[] ids = r.sub.replace(".svg", "").split("_");
			if (ids.length != 2 || !ids[0].equals(String.valueOf(num(st.mall(), "bid", 0))))
				return null;
			try {
				JsonObject f = st.floor(Integer.parseInt(ids[1]));
				return f == null ? null : new Raw("image/svg+xml; charset=utf-8", svg(st, f));
			} catch (NumberFormatException e) {
				return null;
			}
		});
		s.api("MAP_ROUTE", r -> {
			int sfid = r.i("sfid", 0), efid = r.i("efid", 0);
			if (st.floor(sfid) == null || st.floor(efid) == null)
				return obj("m", 4105, "_e", "楼层不存在");
			JsonArray points = route(st, sfid, r.d("sx", 0), r.d("sy", 0), efid, r.d("ex", 0), r.d("ey", 0));
			double len = 0;
			for (int i = 1; i < points.size(); i++) {
				JsonObject a = points.get(i - 1).getAsJsonObject(), b = points.get(i).getAsJsonObject();
				len += Math.hypot(a.get("x").getAsDouble() - b.get("x").getAsDouble(), a.get("y").getAsDouble() - b.get("y").getAsDouble());
			}
			return obj("m", 1, "data", obj("points", points, "text", sfid == efid ? "" : "乘电梯前往" + st.floorName(efid),
					"type", sfid == efid ? "" : "2", "len", (int) Math.round(len / 10)));
		});
	}

	private static JsonObject map(Store st) {
		return st.data.getAsJsonObject("map");
	}

	static JsonObject building(Store st) {
		JsonArray floors = arr();
		for (JsonElement e : st.list("floors")) {
			JsonObject f = e.getAsJsonObject();
			int fid = num(f, "id", 0);
			JsonArray pois = arr();
			for (JsonObject a : areas(st, fid))
				if (!"floor".equals(str(a, "type")))
					pois.add(obj("id", str(a, "bizid").isEmpty() ? str(a, "id") : str(a, "bizid"), "name", str(a, "name"),
							"mapAreaId", str(a, "id"), "type", str(a, "type"), "x", a.get("cx"), "y", a.get("cy")));
			floors.add(obj("id", String.valueOf(fid), "name", str(f, "n"), "pois", pois));
		}
		return obj("id", String.valueOf(num(st.mall(), "bid", 0)), "name", str(st.mall(), "n"),
				"defaultFloor", String.valueOf(st.data.get("defaultFloor").getAsInt()), "mos", 0, "floors", floors);
	}

	/** The areas of a floor: its outline, its shops in their slots, its facilities. */
	private static java.util.List<JsonObject> areas(Store st, int fid) {
		JsonObject m = map(st);
		java.util.List<JsonObject> l = new java.util.ArrayList<JsonObject>();
		double w = m.get("width").getAsDouble(), h = m.get("height").getAsDouble();
		l.add(area("floor" + fid, st.floorName(fid), "", "floor", new double[] { 0, 0, w, h }, "#F2F2F2"));
		for (JsonElement e : st.list("shops")) {
			JsonObject shop = e.getAsJsonObject();
			if (num(shop, "fid", 0) != fid)
				continue;
			JsonArray b = m.getAsJsonArray("slots").get(num(shop, "slot", 0)).getAsJsonArray();
			boolean food = num(shop, "tag", 0) == 2;
			l.add(area("s" + num(shop, "id", 0), str(shop, "n"), String.valueOf(num(shop, "id", 0)), food ? "food" : "shop", box(b),
					food ? "#FFCDD2" : "#FFE0B2"));
		}
		int k = 0;
		for (JsonElement e : m.getAsJsonArray("facilities")) {
			JsonObject fa = e.getAsJsonObject();
			k++;
			if (fa.has("floors") && !Store.contains(fa.getAsJsonArray("floors"), fid))
				continue;
			l.add(area("f" + fid + "_" + k, str(fa, "n"), "", str(fa, "type"), box(fa.getAsJsonArray("box")), "#BBDEFB"));
		}
		return l;
	}

	private static double[] box(JsonArray b) {
		return new double[] { b.get(0).getAsDouble(), b.get(1).getAsDouble(), b.get(2).getAsDouble(), b.get(3).getAsDouble() };
	}

	private static JsonObject area(String id, String name, String bizid, String type, double[] b, String fill) {
		return obj("id", id, "name", name, "bizid", bizid, "type", type, "cx", (b[0] + b[2]) / 2, "cy", (b[1] + b[3]) / 2,
				"d", "M" + n(b[0]) + " " + n(b[1]) + " L" + n(b[2]) + " " + n(b[1]) + " L" + n(b[2]) + " " + n(b[3]) + " L" + n(b[0]) + " "
						+ n(b[3]) + " Z", "fill", fill);
	}

	private static String n(double v) {
		return v == Math.rint(v) ? String.valueOf((long) v) : String.valueOf(v);
	}

	static String svg(Store st, JsonObject floor) {
		JsonObject m = map(st);
		String w = n(m.get("width").getAsDouble()), h = n(m.get("height").getAsDouble());
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"")
				.append(w).append("\" height=\"").append(h).append("\" viewBox=\"0 0 ").append(w).append(' ').append(h).append("\">\n");
		for (JsonObject a : areas(st, num(floor, "id", 0))) {
			sb.append("<path");
			for (String k : new String[] { "id", "name", "bizid", "type", "cx", "cy", "fill", "d" })
				sb.append(' ').append(k).append("=\"").append(esc(k.startsWith("c") ? n(a.get(k).getAsDouble()) : str(a, k))).append('"');
			sb.append("/>\n");
		}
		return sb.append("</svg>\n").toString();
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
	}

	/** Start → corridor → (lift, other floor, lift → corridor) → end. */
	static JsonArray route(Store st, int sfid, double sx, double sy, int efid, double ex, double ey) {
		JsonObject m = map(st);
		double cy = m.get("corridorY").getAsDouble();
		double lx = m.getAsJsonObject("lift").get("x").getAsDouble(), ly = m.getAsJsonObject("lift").get("y").getAsDouble();
		JsonArray d = arr();
		point(d, sfid, sx, sy);
		point(d, sfid, sx, cy);
		if (sfid != efid) {
			point(d, sfid, lx, cy);
			point(d, sfid, lx, ly);
			point(d, efid, lx, ly);
			point(d, efid, lx, cy);
		}
		point(d, efid, ex, cy);
		point(d, efid, ex, ey);
		return d;
	}

	/** Adds the point unless it repeats the last one. */
	private static void point(JsonArray d, int fid, double x, double y) {
		if (d.size() > 0) {
			JsonObject last = d.get(d.size() - 1).getAsJsonObject();
			if (last.get("fid").getAsInt() == fid && last.get("x").getAsDouble() == x && last.get("y").getAsDouble() == y)
				return;
		}
		d.add(obj("fid", fid, "x", x, "y", y));
	}

	/** Beacon table of the mall in the bleConf form. */
	static JsonObject bleConf(Store st) {
		JsonObject b = st.data.getAsJsonObject("beacons");
		JsonArray floors = arr();
		for (JsonElement e : st.list("floors")) {
			int fid = num(e.getAsJsonObject(), "id", 0);
			JsonArray group = arr();
			for (JsonElement be : b.getAsJsonArray("list")) {
				JsonObject o = be.getAsJsonObject();
				if (num(o, "fid", 0) == fid)
					group.add(obj("bluetoothName", "BT-" + num(o, "major", 0) + "-" + num(o, "minor", 0), "x", o.get("x"), "y", o.get("y"),
							"major", num(o, "major", 0), "minor", num(o, "minor", 0), "rssiThreshold", num(b, "rssiThreshold", 0),
							"UUID", str(b, "uuid"), "mac", str(o, "mac")));
			}
			floors.add(obj("floorID", fid, "y_length", map(st).get("height"), "bluetooth_group", group));
		}
		return obj("oneMeterRssiA", str(b, "oneMeterRssiA"), "attenuationFactorN", str(b, "attenuationFactorN"),
				"rssiLowerLimit", num(b, "rssiLowerLimit", 0), "rssiFloorLimit", num(b, "rssiFloorLimit", 0),
				"mallID", num(st.mall(), "id", 0), "floor", floors);
	}

	/** Path table: points every 20 units along each floor's corridor. */
	static JsonObject absorbPath(Store st) {
		JsonObject m = map(st);
		double cy = m.get("corridorY").getAsDouble(), w = m.get("width").getAsDouble();
		JsonArray pts = arr();
		for (JsonElement e : st.list("floors")) {
			JsonArray path = arr();
			for (double x = 40; x <= w - 40; x += 20) {
				JsonArray p = arr();
				p.add(x);
				p.add(cy);
				path.add(p);
			}
			pts.add(obj("floorID", num(e.getAsJsonObject(), "id", 0), "floorPath", path));
		}
		return obj("pathMatcher", true, "pathPoints", pts);
	}

	/** Paths outside /api/: positioning tables, the Wi-Fi portal probe and web pages. */
	static Object page(MallServer s, String path, Req r) {
		Store st = s.store;
		String mid = str(st.mall(), "id");
		synchronized (st) {
			if (path.equals("/map/GetBTList"))
				return r.p("mid").equals(mid) ? obj("d", bleConf(st)) : obj("d", new JsonObject());
			if (path.equals("/backup/lydw/bluetooth/" + mid + "_bleConf.json"))
				return bleConf(st);
			if (path.equals("/backup/lydw/absorbPath/" + mid + "_absorbPath.json"))
				return absorbPath(st);
		}
		// Wi-Fi portal probe: a device that tells its uuid is signed on the mall Wi-Fi ("0" = not).
		if (path.equals("/portal"))
			return new Raw("text/plain; charset=utf-8", r.p("uuid").isEmpty() ? "0" : "1");
		if (path.startsWith("/lapp/") || path.startsWith("/webview/") || path.startsWith("/template/")) {
			String mall = str(st.mall(), "n");
			return new Raw("text/html; charset=utf-8", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(mall)
					+ "</title></head><body><h3>" + esc(mall) + "</h3><p>" + esc(path + (r.params.isEmpty() ? "" : " " + r.params)) + "</p></body></html>");
		}
		return null;
	}
}
