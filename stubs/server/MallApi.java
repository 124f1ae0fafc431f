/*
 * Part of the mall server stand-in (see MallServer): the mall's own endpoints: mall info,
 * config and introduction, floors, categories, the home page modules (GET_APP_ITEM_LOCATION,
 * GET_HOME_PROMOTIONS, GET_HOME_ITEMS, GET_GROUPON_AND_SALE), the activities / promotions /
 * group-buys list, promotion details and coupon claims, the cinema list, push registration,
 * the shop activity a beacon announces and the behaviour / crash logs.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import server.MallServer.ApiError;
import server.MallServer.Req;

import static server.MallServer.arr;
import static server.MallServer.obj;
import static server.MallServer.ok;
import static server.Store.num;
import static server.Store.str;

class MallApi {

	static void add(final MallServer s) {
		final Store st = s.store;

		s.api("GET_MALLINFO_V2", r -> ok("d", mallInfo(st)));
		// The mall's switches, its settings and its car parks (the mall's own and those outside).
		s.api("GET_MALL_CONFIG", r -> {
			JsonObject lot = st.park().getAsJsonObject("lot");
			JsonArray parks = arr(), out = arr();
			parks.add(obj("pid", num(lot, "id", 0), "n", str(lot, "n") + "停车场", "f", str(lot, "f"), "s", num(lot, "spaces", 0),
					"addr", str(lot, "addr")));
			for (JsonElement e : st.list("outParks"))
				out.add(e.getAsJsonObject().deepCopy());
			return ok("d", obj("config", st.config().deepCopy(), "setting", st.data.getAsJsonObject("setting").deepCopy(),
					"park", ok("d", parks), "opark", ok("d", out)));
		});
		s.api("GET_MALL_INTRODUCTION", r -> {
			JsonObject m = st.mall();
			return ok("d", obj("n", str(m, "n"), "p", st.url(str(m, "p")), "d", str(m, "intro"), "addr", str(m, "addr"),
					"tel", str(m, "tel"), "ot", str(m, "ot")));
		});

		s.api("GET_MALLFLOORLIST", r -> {
			JsonArray d = arr();
			for (JsonElement e : st.list("floors")) {
				JsonObject f = e.getAsJsonObject();
				d.add(obj("ID", num(f, "id", 0), "Name", str(f, "n"), "Tag", str(f, "tag"), "bid", num(st.mall(), "bid", 0)));
			}
			int df = st.data.get("defaultFloor").getAsInt();
			return ok("d", d, "fid", df, "f", st.floorName(df));
		});

		s.api("GET_CATEGORY", r -> {
			JsonArray c = arr(), sc = arr();
			for (JsonElement e : st.list("categories")) {
				JsonObject o = e.getAsJsonObject();
				c.add(obj("icon", st.url(str(o, "icon")), "cid", num(o, "cid", 0), "val", str(o, "val")));
			}
			int cid = r.i("cid", 0);
			for (JsonElement e : st.list("subcategories")) {
				JsonObject o = e.getAsJsonObject();
				if (cid == 0 || num(o, "cid", 0) == cid)
					sc.add(obj("scid", num(o, "scid", 0), "val", str(o, "val")));
			}
			return ok("c", c, "sc", sc);
		});

		// Activities (t 1), promotions (t 2) and group-buys (t 3): running ones first, newest first.
		s.api("ACTIVITY_SUMMARY", r -> {
			List<Object[]> rows = new ArrayList<Object[]>();
			long now = st.now();
			for (JsonElement e : st.list("promotions")) {
				JsonObject p = e.getAsJsonObject();
				rows.add(new Object[] { st.date(p.get("st"), "10:00:00"), st.date(p.get("et"), "22:00:00"),
						obj("t", num(p, "t", 1), "id", num(p, "id", 0), "n", str(p, "n"), "d", str(p, "d"), "p", st.url(str(p, "p"))) });
			}
			for (JsonElement e : st.list("groupons")) {
				JsonObject g = e.getAsJsonObject();
				rows.add(new Object[] { st.date(g.get("st"), "10:00:00"), st.date(g.get("et"), "22:00:00"),
						obj("t", 3, "id", num(g, "id", 0), "n", str(g, "n"), "d", str(g, "d"), "p", st.url(str(g, "p"))) });
			}
			Collections.sort(rows, (a, b) -> {
				boolean ea = (Long) a[1] < now, eb = (Long) b[1] < now;
				if (ea != eb)
					return ea ? 1 : -1;
				return Long.compare((Long) b[0], (Long) a[0]);
			});
			JsonArray all = arr();
			for (Object[] row : rows)
				all.add((JsonObject) row[2]);
			return page(all, r);
		});

		// Home page modules: their order {t, s}, the carousel, the icon grid, the group-buys.
		s.api("GET_APP_ITEM_LOCATION", r -> ok("d", st.config().get("modules").deepCopy()));
		s.api("GET_HOME_PROMOTIONS", r -> {
			JsonArray d = arr();
			for (JsonElement e : st.data.getAsJsonObject("home").getAsJsonArray("carousel")) {
				JsonObject o = e.getAsJsonObject().deepCopy();
				o.addProperty("p", st.url(str(o, "p")));
				if (o.has("url"))
					o.addProperty("url", st.url(str(o, "url")));
				d.add(o);
			}
			return ok("d", d);
		});
		s.api("GET_HOME_ITEMS", r -> {
			JsonArray d = arr();
			for (JsonElement e : st.data.getAsJsonObject("home").getAsJsonArray("items")) {
				JsonObject o = e.getAsJsonObject().deepCopy();
				o.addProperty("url", st.url(str(o, "url")));
				d.add(o);
			}
			return ok("d", d);
		});
		s.api("GET_GROUPON_AND_SALE", r -> {
			JsonArray all = arr();
			for (JsonElement e : st.list("groupons")) {
				JsonObject g = e.getAsJsonObject();
				JsonObject shop = st.shop(num(g, "sid", 0));
				if (st.now() <= st.date(g.get("et"), "22:00:00"))
					all.add(obj("id", num(g, "id", 0), "t", 3, "n", str(g, "n"), "d", str(g, "d"), "p", st.url(str(g, "p")),
							"op", str(g, "op"), "gp", str(g, "gp"), "sid", num(g, "sid", 0), "sn", str(shop, "n"),
							"et", Store.fmt(st.date(g.get("et"), "22:00:00"))));
			}
			return page(all, r);
		});

		s.api("PROMOTION_DETAIL_V3", r -> promotionDetail(st, r));
		s.api("GET_PROMOTION_COUPON", r -> claim(st, r));

		s.api("GET_CINEMA_LIST", r -> {
			JsonArray all = arr();
			for (JsonElement e : st.list("cinemas")) {
				JsonObject shop = st.shop(num(e.getAsJsonObject(), "sid", 0));
				all.add(obj("sid", num(shop, "id", 0), "n", str(shop, "n"), "url", st.url(str(shop, "cinema")),
						"p", st.url("img/shop" + num(shop, "id", 0) + ".png")));
			}
			return page(all, r);
		});

		// Beacon push: the shop nearest the beacon, then that shop's running promotion.
		s.api("GET_SHOP_ACTIVITY_ID", r -> {
			JsonObject b = beacon(st, r.p("mac"));
			if (b == null)
				return obj("m", 0, "_e", "未知的蓝牙设备");
			JsonObject best = null;
			double bestD = Double.MAX_VALUE;
			for (JsonElement e : st.list("shops")) {
				JsonObject shop = e.getAsJsonObject();
				if (num(shop, "fid", 0) != num(b, "fid", 0))
					continue;
				double[] c = st.centre(shop);
				double d = Math.hypot(c[0] - b.get("x").getAsDouble(), c[1] - b.get("y").getAsDouble());
				if (d < bestD) {
					bestD = d;
					best = shop;
				}
			}
			return best == null ? obj("m", 0) : ok("sid", String.valueOf(num(best, "id", 0)));
		});
		s.api("GET_SHOP_ACTIVITY", r -> {
			for (String sid : r.p("sids", "sid").split(",")) {
				JsonObject shop;
				try {
					shop = st.shop(Integer.parseInt(sid.trim()));
				} catch (NumberFormatException e) {
					continue;
				}
				if (shop == null)
					continue;
				for (JsonObject p : running(st, num(shop, "id", 0), 0))
					return ok("title", str(shop, "n"), "content", str(p, "n"), "pid", num(p, "id", 0), "t", num(p, "t", 1),
							"sid", num(shop, "id", 0));
			}
			return obj("m", 0);
		});
		s.api("ADD_UMENG_PUSH_CONFIG", r -> {
			if (r.p("d").isEmpty())
				throw new ApiError(4105, "缺少设备标识");
			JsonObject u = st.user(r);
			JsonObject push = st.data.has("push") ? st.data.getAsJsonObject("push") : new JsonObject();
			push.addProperty(r.p("d"), u == null ? 0 : num(u, "uid", 0));
			st.data.add("push", push);
			return ok();
		});
		// Behaviour tracking and crash reports: recorded, nothing else.
		for (final String name : new String[] { "UPLOAD_BEHAVIOR", "UPLOAD_GO_FORWARD", "UPLOAD_CRASH" })
			s.api(name, r -> {
				JsonArray log = st.data.has("log") ? st.data.getAsJsonArray("log") : arr();
				JsonObject u = st.user(r);
				JsonObject entry = obj("api", name, "uid", u == null ? 0 : num(u, "uid", 0), "time", Store.fmt(st.now()));
				for (java.util.Map.Entry<String, String> e : r.params.entrySet())
					entry.addProperty(e.getKey(), e.getValue());
				log.add(entry);
				if (log.size() > 200)
					log.remove(0);
				st.data.add("log", log);
				return ok();
			});
	}

	static JsonObject mallInfo(Store st) {
		JsonObject m = st.mall();
		return obj("id", num(m, "id", 0), "n", str(m, "n"), "c", str(m, "c"), "en", str(m, "en"), "p", st.url(str(m, "p")),
				"addr", str(m, "addr"), "tel", str(m, "tel"), "ot", str(m, "ot"), "bid", num(m, "bid", 0),
				"im", num(m, "im", 0), "gid", num(m, "gid", 0), "mwu", st.url(str(m, "movie")),
				"lat", m.get("lat"), "lng", m.get("lng"), "cit", num(st.config(), "checkInType", 0),
				"ail", st.config().get("modules").deepCopy());
	}

	/** The page pi (from 1) of ps rows (10 unless given): {m, d: rows, c: total}. */
	static JsonObject page(JsonArray all, Req r) {
		int pi = Math.max(1, r.i("pi", 1)), ps = r.i("ps", 10);
		if (ps <= 0)
			ps = 10;
		JsonArray d = arr();
		for (int i = (pi - 1) * ps; i < all.size() && i < pi * ps; i++)
			d.add(all.get(i));
		return ok("d", d, "c", all.size());
	}

	static JsonObject beacon(Store st, String mac) {
		for (JsonElement e : st.data.getAsJsonObject("beacons").getAsJsonArray("list"))
			if (str(e.getAsJsonObject(), "mac").equalsIgnoreCase(mac))
				return e.getAsJsonObject();
		return null;
	}

	/** Running promotions (type t, 0 = any) of the shop (0 = any shop). */
	static List<JsonObject> running(Store st, int sid, int t) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		long now = st.now();
		for (JsonElement e : st.list("promotions")) {
			JsonObject p = e.getAsJsonObject();
			if ((t == 0 || num(p, "t", 0) == t) && (sid == 0 || Store.contains(p.getAsJsonArray("sids"), sid))
					&& st.date(p.get("st"), "10:00:00") <= now && now <= st.date(p.get("et"), "22:00:00"))
				l.add(p);
		}
		return l;
	}

	/** The balance coupons are paid with: the mall's fruit (acorn) or its points. */
	static String currency(Store st) {
		return "points".equals(str(st.mall(), "cur")) ? "points" : "acorn";
	}

	static int claimed(Store st, int ctid) {
		int n = 0;
		for (JsonElement u : st.list("users"))
			for (JsonElement c : u.getAsJsonObject().getAsJsonArray("coupons"))
				if (num(c.getAsJsonObject(), "ctid", 0) == ctid)
					n++;
		return n;
	}

	/** The user's unused coupon of this type, or null. */
	static JsonObject held(JsonObject user, int ctid) {
		if (user != null)
			for (JsonElement c : user.getAsJsonArray("coupons")) {
				JsonObject co = c.getAsJsonObject();
				if (num(co, "ctid", 0) == ctid && !co.get("used").getAsBoolean())
					return co;
			}
		return null;
	}

	private static JsonObject promotionDetail(Store st, Req r) throws ApiError {
		JsonObject p = st.promotion(r.i("pid", 0));
		if (p == null)
			throw new ApiError(4101, "优惠不存在");
		JsonObject u = st.user(r);
		long now = st.now(), start = st.date(p.get("st"), "10:00:00"), end = st.date(p.get("et"), "22:00:00");
		JsonObject pd = obj("id", num(p, "id", 0), "n", str(p, "n"), "isneedpwd", p.get("pwd").getAsBoolean(),
				"st", Store.fmt(start), "et", Store.fmt(end), "addr", str(p, "addr"), "pre", end < now ? 1 : 0,
				"c", str(p, "c"), "chtml", str(p, "chtml"), "p", st.url(str(p, "p")));
		JsonArray sl = arr();
		for (JsonElement e : p.getAsJsonArray("sids")) {
			JsonObject shop = st.shop(e.getAsInt());
			sl.add(obj("sid", num(shop, "id", 0), "fid", String.valueOf(num(shop, "fid", 0)), "sn", str(shop, "n"),
					"fn", st.floorName(num(shop, "fid", 0))));
		}
		JsonObject first = sl.size() > 0 ? st.shop(sl.get(0).getAsJsonObject().get("sid").getAsInt()) : null;
		String logo = first != null ? "img/shop" + num(first, "id", 0) + ".png" : str(st.mall(), "p");
		JsonArray cl = arr();
		for (JsonElement e : p.getAsJsonArray("coupons")) {
			JsonObject c = e.getAsJsonObject();
			int ctid = num(c, "ctid", 0), gc = claimed(st, ctid);
			JsonObject mine = held(u, ctid);
			String btn = end < now ? "已结束" : start > now ? "未开始" : mine != null ? "已领取" : gc >= num(c, "stock", 0) ? "已领完" : "立即领取";
			cl.add(obj("cid", mine == null ? 0 : num(mine, "cid", 0), "ctid", ctid, "tt", num(c, "tt", 1), "ttn", str(c, "ttn"),
					"gc", gc, "bts", "立即领取".equals(btn) ? 1 : 0, "btn", btn, "n", str(c, "n"), "et", Store.fmt(end),
					"b", num(c, "b", 0), "v", num(c, "v", 0)));
		}
		String mall = str(st.mall(), "n");
		String link = st.url("lapp/promotion?pid=" + num(p, "id", 0));
		JsonObject rd = obj("sr", "【" + mall + "】" + str(p, "n") + "：" + str(p, "d") + " " + link, "wr", str(p, "n") + " - " + mall,
				"wu", link, "au", link);
		String xgs = "0";
		if (u != null)
			xgs = String.valueOf(num(u, currency(st), 0));
		return ok("d", obj("xgs", xgs, "pd", pd, "clogo", st.url(logo), "csn", first != null ? str(first, "n") : mall,
				"cl", cl, "sl", sl, "rd", rd));
	}

	/** Claims a coupon of a promotion for the signed-in user; answers the new coupon's id as top-level cid. */
	private static JsonObject claim(Store st, Req r) throws ApiError {
		JsonObject u = st.needUser(r);
		JsonObject p = st.promotion(r.i("pid", 0));
		if (p == null)
			throw new ApiError(4101, "优惠不存在");
		JsonObject c = null;
		for (JsonElement e : p.getAsJsonArray("coupons"))
			if (num(e.getAsJsonObject(), "ctid", 0) == r.i("ctid", -1))
				c = e.getAsJsonObject();
		if (c == null)
			throw new ApiError(4105, "参数错误");
		long now = st.now();
		if (now > st.date(p.get("et"), "22:00:00"))
			throw new ApiError(4103, "优惠已过期");
		if (now < st.date(p.get("st"), "10:00:00"))
			throw new ApiError(4102, "优惠尚未开始");
		int ctid = num(c, "ctid", 0), cost = num(c, "b", 0);
		if (claimed(st, ctid) >= num(c, "stock", 0))
			throw new ApiError(4104, "优惠券已领完");
		if (held(u, ctid) != null)
			throw new ApiError(4107, "您已领取过该券，尚未使用");
		if (p.get("pwd").getAsBoolean() && cost > 0 && r.p("pwd").isEmpty())
			throw new ApiError(1118, "请输入会员卡支付密码");
		if (p.get("pwd").getAsBoolean() && cost > 0 && !r.p("pwd").equals(encryptDES(st, str(u, "payPwd"))))
			throw new ApiError(1111, "会员卡支付密码错误，请重新输入");
		String cur = currency(st);
		if (num(u, cur, 0) < cost)
			throw new ApiError(4108, "acorn".equals(cur) ? "象果不足" : "积分不足");
		u.addProperty(cur, num(u, cur, 0) - cost);
		int cid = st.nextId();
		u.getAsJsonArray("coupons").add(obj("cid", cid, "pid", num(p, "id", 0), "ctid", ctid, "used", false, "time", now));
		return ok("cid", cid, "d", obj("cid", cid, "b", cost, "balance", num(u, cur, 0)));
	}

	/** A payment password as the app sends it: DES/ECB/PKCS5 under the app's des_key (desKey in mall.json), Base64. */
	private static String encryptDES(Store st, String text) {
		try {
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES")
					.generateSecret(new DESKeySpec(str(st.data, "desKey").getBytes(StandardCharsets.UTF_8))));
			return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}
}
