/*
 * Part of the mall server stand-in (see MallServer): parking fee payment. The parked cars of
 * mall.json entered so many minutes before the server started, so their fee grows with the time
 * parked (free minutes, so much an hour, a cap a day). A quote is an order; a parking coupon or
 * the member's points lower the amount due; an order due nothing is settled by PARK_PAY_ORDER,
 * one due money by REFRESH_PARKORDER_STATUS once the app's payment has gone through.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import server.MallServer.ApiError;
import server.MallServer.Req;

import static server.MallServer.arr;
import static server.MallServer.obj;
import static server.MallServer.ok;
import static server.Store.num;
import static server.Store.str;

class ParkApi {

	static void add(final MallServer s) {
		final Store st = s.store;

		s.api("GET_PAYTYPE", r -> ok("d", st.park().getAsJsonArray("payTypes").deepCopy()));

		s.api("OARKING_PAYMENT", r -> {
			JsonObject car = car(st, r);
			JsonObject u = st.user(r), lot = st.park().getAsJsonObject("lot");
			long in = car.get("in").getAsLong();
			boolean paid = num(car, "paidUntil", 0) > 0;
			String cn = u != null && u.get("card").isJsonObject() ? str(u.getAsJsonObject("card"), "cid") : "";
			return ok("d", obj("ftn", "车牌号", "ftv", str(car, "cph"), "cn", cn, "n", str(lot, "n"), "f", str(lot, "f"),
					"cwh", str(car, "cwh"), "it", Store.fmt(in), "pt", (int) ((st.now() - in) / 60000L),
					"msg", paid ? "已缴费，请在" + num(st.park(), "freeMinutes", 0) + "分钟内离场" : "",
					"tip", "停车" + num(st.park(), "freeMinutes", 0) + "分钟内免费，每小时" + num(st.park(), "yuanPerHour", 0)
							+ "元，每日封顶" + num(st.park(), "capPerDay", 0) + "元"));
		});

		s.api("PARK_GET_PAY_INFO", r -> {
			JsonObject car = car(st, r);
			JsonObject u = st.user(r);
			int pcid = r.i("pcid", 0);
			if (pcid > 0 && parkCoupon(st, st.needUser(r), pcid) == null)
				throw new ApiError(4105, "停车券不可用");
			JsonObject o = quote(st, car, u, pcid, r.i("up", 0) == 1);
			int b = num(o, "b", 0);
			return ok("d", obj("oid", str(o, "oid"), "rfee", num(o, "rfee", 0), "tfee", num(o, "tfee", 0),
					"iv", u != null && u.get("card").isJsonObject() ? 1 : 0, "tb", num(o, "tb", 0), "b", b, "fb", b,
					"fba", b / num(st.park(), "pointsPerYuan", 100)));
		});

		s.api("GET_PARK_FEE_COUPON_LIST", r -> {
			JsonObject u = st.needUser(r);
			JsonArray d = arr();
			for (JsonElement e : u.getAsJsonArray("coupons")) {
				JsonObject co = parkCoupon(st, u, num(e.getAsJsonObject(), "cid", 0));
				if (co == null)
					continue;
				JsonObject def = def(st, co), p = st.promotion(num(co, "pid", 0));
				d.add(obj("cid", num(co, "cid", 0), "n", str(def, "n"), "v", num(def, "v", 0), "ttn", str(def, "ttn"),
						"et", Store.fmt(st.date(p.get("et"), "22:00:00"))));
			}
			return ok("d", d);
		});

		s.api("PARK_PAY_ORDER", r -> {
			JsonObject o = order(st, r);
			if (!o.get("paid").getAsBoolean()) {
				if (num(o, "rfee", 0) > 0) {
					o.addProperty("pt", r.i("pt", 0));
					return ok("d", obj("pf", 0, "oid", str(o, "oid"), "rfee", num(o, "rfee", 0)));
				}
				settle(st, o);
			}
			return ok("d", obj("pf", 1, "oid", str(o, "oid")));
		});

		s.api("REFRESH_PARKORDER_STATUS", r -> {
			JsonObject o = order(st, r);
			if (!o.get("paid").getAsBoolean())
				settle(st, o);
			return ok("d", obj("pf", 1, "oid", str(o, "oid")));
		});
	}

	private static JsonObject car(Store st, Req r) throws ApiError {
		String cph = r.p("cph"), code = r.p("barcode");
		// No plate or code given: the signed-in member's own car.
		JsonObject u = cph.isEmpty() && code.isEmpty() ? st.user(r) : null;
		for (JsonElement e : st.park().getAsJsonArray("cars")) {
			JsonObject car = e.getAsJsonObject();
			if ((u != null && num(car, "uid", 0) == num(u, "uid", 0)) || (!cph.isEmpty() && str(car, "cph").equalsIgnoreCase(cph))
					|| (!code.isEmpty() && str(car, "barcode").equalsIgnoreCase(code)))
				return car;
		}
		throw new ApiError(1112, "未找到该车辆的停车记录");
	}

	/** Yuan due for the time since entry (or since the last payment, after the free minutes). */
	static int fee(Store st, JsonObject car) {
		JsonObject p = st.park();
		long from = Math.max(car.get("in").getAsLong(), num(car, "paidUntil", 0) > 0 ? car.get("paidUntil").getAsLong() : 0);
		long minutes = (st.now() - from) / 60000L;
		if (minutes <= num(p, "freeMinutes", 0))
			return 0;
		int cap = num(p, "capPerDay", 0), perHour = num(p, "yuanPerHour", 0);
		long days = minutes / 1440, rest = minutes % 1440;
		return (int) (days * cap + Math.min(cap, ((rest + 59) / 60) * perHour));
	}

	private static JsonObject def(Store st, JsonObject coupon) {
		JsonObject p = st.promotion(num(coupon, "pid", 0));
		if (p != null)
			for (JsonElement e : p.getAsJsonArray("coupons"))
				if (num(e.getAsJsonObject(), "ctid", 0) == num(coupon, "ctid", 0))
					return e.getAsJsonObject();
		return null;
	}

	private static int value(Store st, JsonObject coupon) {
		return num(def(st, coupon), "v", 0);
	}

	/** The user's unused parking coupon (ticket type 4) with this id, or null. */
	private static JsonObject parkCoupon(Store st, JsonObject u, int cid) {
		for (JsonElement e : u.getAsJsonArray("coupons")) {
			JsonObject co = e.getAsJsonObject();
			JsonObject def = def(st, co);
			if (num(co, "cid", 0) == cid && !co.get("used").getAsBoolean() && def != null && num(def, "tt", 0) == 4)
				return co;
		}
		return null;
	}

	/**
	 * The car's unpaid order, brought up to date: the fee now, less the coupon (pcid) and, when
	 * up, the member's points (so many points a yuan, at most what is due).
	 */
	private static JsonObject quote(Store st, JsonObject car, JsonObject u, int pcid, boolean up) {
		int tfee = fee(st, car), rem = tfee;
		JsonObject co = u == null || pcid <= 0 ? null : parkCoupon(st, u, pcid);
		if (co != null)
			rem = Math.max(0, rem - value(st, co));
		boolean vip = u != null && u.get("card").isJsonObject();
		int ppy = num(st.park(), "pointsPerYuan", 100), tb = vip ? num(u, "points", 0) : 0;
		int yuan = Math.min(tb / ppy, rem);
		if (up && vip)
			rem -= yuan;
		JsonObject order = pending(st, car);
		if (order == null) {
			order = obj("oid", "PK" + st.nextId(), "cph", str(car, "cph"), "paid", false);
			st.orders.put(str(order, "oid"), order);
		}
		order.addProperty("uid", u == null ? 0 : num(u, "uid", 0));
		order.addProperty("tfee", tfee);
		order.addProperty("rfee", rem);
		order.addProperty("pcid", co == null ? 0 : pcid);
		order.addProperty("tb", tb);
		order.addProperty("b", yuan * ppy);
		order.addProperty("fb", up && vip ? yuan * ppy : 0);
		return order;
	}

	private static JsonObject pending(Store st, JsonObject car) {
		for (JsonObject o : st.orders.values())
			if (str(o, "cph").equals(str(car, "cph")) && !o.get("paid").getAsBoolean())
				return o;
		return null;
	}

	/**
	 * The order oid; without one (the app's pay module knows only the plate) the car's unpaid
	 * order, quoted afresh when it has none.
	 */
	private static JsonObject order(Store st, Req r) throws ApiError {
		if (!r.p("oid").isEmpty()) {
			JsonObject o = st.orders.get(r.p("oid"));
			if (o == null)
				throw new ApiError(6103, "订单已过期，请重新查询");
			return o;
		}
		JsonObject car = car(st, r), o = pending(st, car);
		return o != null ? o : quote(st, car, st.user(r), 0, false);
	}

	/** Pays the order: uses its coupon and points and starts the car's free minutes after payment. */
	private static void settle(Store st, JsonObject o) {
		JsonObject u = st.userById(num(o, "uid", 0));
		if (u != null) {
			JsonObject co = parkCoupon(st, u, num(o, "pcid", 0));
			if (co != null)
				co.addProperty("used", true);
			u.addProperty("points", Math.max(0, num(u, "points", 0) - num(o, "fb", 0)));
		}
		for (JsonElement e : st.park().getAsJsonArray("cars"))
			if (str(e.getAsJsonObject(), "cph").equals(str(o, "cph")))
				e.getAsJsonObject().addProperty("paidUntil", st.now());
		o.addProperty("paid", true);
		o.addProperty("time", Store.fmt(st.now()));
	}
}
