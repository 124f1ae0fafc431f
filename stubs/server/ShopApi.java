/*
 * Part of the mall server stand-in (see MallServer): the shop endpoints: the shop list with
 * its filters, sort and paging, shop details (base info, new products, card and promotions),
 * like and follow, the latest comment and the shop's member card.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import server.MallServer.ApiError;
import server.MallServer.Req;

import static server.MallServer.arr;
import static server.MallServer.obj;
import static server.MallServer.ok;
import static server.Store.num;
import static server.Store.str;

class ShopApi {

	static void add(final MallServer s) {
		final Store st = s.store;

		s.api("SEARCH_SHOPLIST", r -> search(st, r));

		s.api("GET_SHOPBASEINFO_V2", r -> {
			JsonObject shop = st.needShop(r);
			JsonObject u = st.user(r);
			int id = num(shop, "id", 0);
			double[] c = st.centre(shop);
			JsonObject card = card(shop);
			String mall = str(st.mall(), "n"), link = st.url("lapp/shop?sid=" + id);
			String share = "我在" + mall + "发现了" + str(shop, "n") + "：" + str(shop, "desc");
			JsonArray products = shop.getAsJsonArray("products");
			JsonObject d = obj("id", id, "sgid", 0, "n", str(shop, "n"), "t", num(shop, "t", 0), "st", card == null ? 1 : 0,
					"cn", categoryName(st, shop), "pct", num(shop, "pct", 0), "score", scoreText(shop),
					"logo", st.url("img/shop" + id + ".png"),
					"photo", st.url(products.size() > 0 ? str(products.get(0).getAsJsonObject(), "p") : "img/shop" + id + ".png"),
					"desc", str(shop, "desc"), "tel", str(shop, "tel"), "tags", arr(), "bid", num(st.mall(), "bid", 0), "bn", mall,
					"f", st.floorName(num(shop, "fid", 0)), "fid", num(shop, "fid", 0), "dn", str(shop, "dn"), "x", c[0], "y", c[1],
					"idm", num(st.mall(), "im", 0), "lu", num(shop, "lu", 0), "bk", num(shop, "bk", 0), "hm", num(shop, "hm", 0),
					"s", (int) Math.round(shop.get("score").getAsDouble()), "sr", share + " " + link, "tr", share + " " + link,
					"wr", str(shop, "n") + " - " + mall, "wu", link, "au", link,
					"hp", MallApi.running(st, id, 2).isEmpty() ? 0 : 1, "vip", card == null ? 0 : 1, "hg", groupons(st, id).size() > 0 ? 1 : 0,
					"ytsid", "", "disclist", shop.getAsJsonArray("disc").deepCopy(), "dx", c[0], "dy", c[1]);
			return ok("d", d, "l", liked(u, id) ? 1 : 0, "lc", likes(st, shop), "f", followed(u, id) ? 1 : 0);
		});

		s.api("GET_SHOPNEWPRODUCTS_V2", r -> {
			JsonArray d = arr();
			for (JsonElement e : st.needShop(r).getAsJsonArray("products")) {
				JsonObject p = e.getAsJsonObject();
				d.add(obj("n", str(p, "n"), "p", st.url(str(p, "p"))));
			}
			return ok("d", d);
		});

		s.api("GET_SHOPCARDANDPROMOTIONS_V2", r -> {
			JsonObject shop = st.needShop(r);
			int id = num(shop, "id", 0);
			JsonObject card = card(shop);
			JsonArray g = arr(), p = arr();
			for (JsonObject gr : groupons(st, id))
				g.add(obj("id", num(gr, "id", 0), "n", str(gr, "n"), "op", str(gr, "op"), "gp", str(gr, "gp"), "p", st.url(str(gr, "p"))));
			for (JsonObject pr : MallApi.running(st, id, 2))
				p.add(obj("id", num(pr, "id", 0), "n", str(pr, "n"), "p", st.url(str(pr, "p")),
						"et", Store.fmt(st.date(pr.get("et"), "22:00:00"))));
			return ok("v", card == null ? "" : str(card, "dc") + "：" + str(card, "d"), "g", g, "p", p, "pt", str(shop, "pt"));
		});

		// t = 1 likes, t = -1 takes the like back; the answer carries the new count.
		s.api("SHOPLIKE", r -> {
			JsonObject shop = st.needShop(r);
			JsonObject u = st.needUser(r);
			int id = num(shop, "id", 0);
			Store.remove(u.getAsJsonArray("likes"), id);
			if (r.i("t", 1) > 0)
				u.getAsJsonArray("likes").add(id);
			return ok("l", liked(u, id) ? 1 : 0, "lc", likes(st, shop));
		});

		// t = 1 follows, t = -1 unfollows; the answer carries the user's follow count.
		s.api("FAV_SHOP", r -> {
			JsonObject shop = st.needShop(r);
			JsonObject u = st.needUser(r);
			int id = num(shop, "id", 0);
			Store.remove(u.getAsJsonArray("follows"), id);
			if (r.i("t", 1) > 0)
				u.getAsJsonArray("follows").add(id);
			return ok("f", followed(u, id) ? 1 : 0, "fc", u.getAsJsonArray("follows").size());
		});

		// The latest comment ("d", {} when none) and the shop's comment count ("c").
		s.api("GET_COMMENTINFO_V2", r -> {
			JsonObject shop = st.needShop(r);
			JsonObject latest = null;
			int count = 0;
			for (JsonElement e : st.list("comments")) {
				JsonObject c = e.getAsJsonObject();
				if (num(c, "sid", 0) != num(shop, "id", 0))
					continue;
				count++;
				if (latest == null || c.get("t").getAsInt() > latest.get("t").getAsInt())
					latest = c;
			}
			JsonObject d = new JsonObject();
			if (latest != null) {
				JsonObject author = st.userById(num(latest, "uid", 0));
				StringBuilder photos = new StringBuilder();
				for (JsonElement p : latest.getAsJsonArray("p"))
					photos.append(photos.length() > 0 ? "," : "").append(st.url(p.getAsString()));
				d = obj("cid", num(latest, "cid", 0), "sid", num(shop, "id", 0), "sn", str(shop, "n"), "n", str(author, "nn"),
						"avatar", st.url(str(author, "a")), "s", num(latest, "s", 0), "c", str(latest, "c"), "p", photos.toString(),
						"t", Store.fmt(st.date(latest.get("t"), "19:20:00")));
			}
			return ok("c", count, "d", d);
		});

		// The shop's card and, for the signed-in user, the card number held ("0" when none).
		s.api("SHOP_VIPCARD_DETAILS", r -> {
			JsonObject shop = st.needShop(r);
			JsonObject card = card(shop);
			if (card == null)
				throw new ApiError(8103, "该商家未开通会员卡");
			JsonObject u = st.user(r);
			String cn = "0";
			if (u != null)
				for (JsonElement e : u.getAsJsonArray("shopCards"))
					if (num(e.getAsJsonObject(), "sid", 0) == num(shop, "id", 0))
						cn = str(e.getAsJsonObject(), "cn");
			JsonArray p = arr();
			for (JsonObject pr : MallApi.running(st, num(shop, "id", 0), 2))
				p.add(obj("pid", num(pr, "id", 0), "pn", str(pr, "n")));
			return ok("d", obj("p", st.url(str(card, "p")), "sn", str(shop, "n"), "mn", str(st.mall(), "n"), "cn", cn,
					"n", u == null ? "" : str(u, "n"), "bc", str(card, "bc"), "dc", str(card, "dc"), "d", str(card, "d")), "p", p);
		});
	}

	static JsonObject card(JsonObject shop) {
		return shop.has("card") && shop.get("card").isJsonObject() ? shop.getAsJsonObject("card") : null;
	}

	static String categoryName(Store st, JsonObject shop) {
		JsonObject c = st.find("categories", "cid", num(shop, "cid", 0));
		return c == null ? "" : str(c, "val");
	}

	static String scoreText(JsonObject shop) {
		return String.valueOf(shop.get("score").getAsDouble());
	}

	static boolean liked(JsonObject u, int sid) {
		return u != null && Store.contains(u.getAsJsonArray("likes"), sid);
	}

	static boolean followed(JsonObject u, int sid) {
		return u != null && Store.contains(u.getAsJsonArray("follows"), sid);
	}

	/** The shop's own count plus the users who like it now. */
	static int likes(Store st, JsonObject shop) {
		int n = num(shop, "lc", 0);
		for (JsonElement u : st.list("users"))
			if (Store.contains(u.getAsJsonObject().getAsJsonArray("likes"), num(shop, "id", 0)))
				n++;
		return n;
	}

	static List<JsonObject> groupons(Store st, int sid) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		long now = st.now();
		for (JsonElement e : st.list("groupons")) {
			JsonObject g = e.getAsJsonObject();
			if (num(g, "sid", 0) == sid && now <= st.date(g.get("et"), "22:00:00"))
				l.add(g);
		}
		return l;
	}

	/**
	 * Filters: tag (1 shopping, 2 food, 3 entertainment, 9 life), f (floor id or floor tag), c
	 * (category id or name), n (name or pinyin), bid (building, 0 = all). Sort o: 1 default,
	 * 2 distance from x,y on floor cf, 3 rating, 5 discounts, 6 group-buys, 7 member card, 8 name
	 * A-Z, 9 name Z-A. Paging pi/ps. fc: the signed-in user's followed shops.
	 */
	private static JsonObject search(final Store st, Req r) {
		final JsonObject u = st.user(r);
		String tag = r.p("tag"), f = r.p("f"), c = r.p("c"), n = r.p("n").toLowerCase(Locale.ROOT);
		int bid = r.i("bid", 0);
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonElement e : st.list("shops")) {
			JsonObject shop = e.getAsJsonObject();
			JsonObject floor = st.floor(num(shop, "fid", 0));
			if (!tag.isEmpty() && !tag.equals(String.valueOf(num(shop, "tag", 0))))
				continue;
			if (!f.isEmpty() && !f.equals(String.valueOf(num(shop, "fid", 0))) && !f.equals(str(floor, "tag")) && !f.equals(str(floor, "n")))
				continue;
			if (!c.isEmpty() && !c.equals(String.valueOf(num(shop, "cid", 0))) && !c.equals(categoryName(st, shop))
					&& !c.equals(String.valueOf(num(shop, "scid", 0))))
				continue;
			if (!n.isEmpty() && !str(shop, "n").toLowerCase(Locale.ROOT).contains(n) && !str(shop, "py").startsWith(n))
				continue;
			if (bid > 0 && bid != num(st.mall(), "bid", 0))
				continue;
			rows.add(row(st, shop, r));
		}
		Comparator<JsonObject> order;
		switch (r.i("o", 1)) {
		case 2:
			order = (a, b) -> Integer.compare(num(a, "dis", 0), num(b, "dis", 0));
			break;
		case 3:
			order = (a, b) -> Double.compare(Double.parseDouble(str(b, "s")), Double.parseDouble(str(a, "s")));
			break;
		case 5:
			order = (a, b) -> Integer.compare(num(b, "dc", 0), num(a, "dc", 0));
			break;
		case 6:
			order = (a, b) -> Integer.compare(num(b, "hg", 0), num(a, "hg", 0));
			break;
		case 7:
			order = (a, b) -> Integer.compare(num(b, "vip", 0), num(a, "vip", 0));
			break;
		case 8:
			order = (a, b) -> str(a, "py").compareTo(str(b, "py"));
			break;
		case 9:
			order = (a, b) -> str(b, "py").compareTo(str(a, "py"));
			break;
		default:
			order = (a, b) -> Integer.compare(num(a, "id", 0), num(b, "id", 0));
		}
		Collections.sort(rows, (a, b) -> {
			int k = order.compare(a, b);
			return k != 0 ? k : Integer.compare(num(a, "id", 0), num(b, "id", 0));
		});
		JsonArray all = arr();
		for (JsonObject row : rows) {
			row.remove("py");
			row.remove("dc");
			all.add(row);
		}
		JsonObject page = MallApi.page(all, r);
		page.addProperty("fc", u == null ? 0 : u.getAsJsonArray("follows").size());
		page.addProperty("hfm", u == null ? "" : "您关注了" + u.getAsJsonArray("follows").size() + "家商户");
		return page;
	}

	/** A list row; dis is metres (0.1 m a map unit) from x,y when the shop is on floor cf, else far. */
	private static JsonObject row(Store st, JsonObject shop, Req r) {
		int id = num(shop, "id", 0), fid = num(shop, "fid", 0);
		int dis = 0;
		if (!r.p("x").isEmpty() && !r.p("y").isEmpty()) {
			double[] c = st.centre(shop);
			dis = (int) Math.round(Math.hypot(c[0] - r.d("x", 0), c[1] - r.d("y", 0)) / 10);
			int cf = r.i("cf", fid);
			dis += Math.abs(cf - fid) * 1000;
		}
		JsonObject card = card(shop);
		return obj("id", id, "p", st.url("img/shop" + id + ".png"), "s", scoreText(shop), "n", str(shop, "n"),
				"f", st.floorName(fid), "fid", fid, "dn", str(shop, "dn"), "t", num(shop, "t", 0), "cn", categoryName(st, shop),
				"lc", likes(st, shop), "hp", MallApi.running(st, id, 2).isEmpty() ? 0 : 1, "np", shop.getAsJsonArray("products").size(),
				"lt", num(shop, "lu", 0), "vip", card == null ? 0 : 1, "hg", groupons(st, id).isEmpty() ? 0 : 1, "dis", dis,
				"bid", num(st.mall(), "bid", 0), "bn", str(st.mall(), "n"), "st", card == null ? 1 : 0,
				"tag", num(shop, "tag", 0), "py", str(shop, "py"), "dc", shop.getAsJsonArray("disc").size());
	}
}
