/*
 * Part of the mall server stand-in (see MallServer): sign-in with the users of mall.json (a
 * token per login), the user's profile and nickname, mall member card (open, bind), counters, daily check-in, lottery
 * page, the points-to-fruit (acorn) exchange and the Wi-Fi time game that earns fruit.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Calendar;

import server.MallServer.ApiError;
import server.MallServer.Req;

import static server.MallServer.arr;
import static server.MallServer.obj;
import static server.MallServer.ok;
import static server.Store.num;
import static server.Store.str;

class UserApi {

	static void add(final MallServer s) {
		final Store st = s.store;

		s.api("LOGIN", r -> {
			String phone = r.p("mb", "phone", "mobile", "un", "username");
			String pwd = r.p("pwd", "password", "pw");
			if (phone.isEmpty())
				throw new ApiError(1101, "手机号不能为空");
			if (pwd.isEmpty())
				throw new ApiError(1118, "密码不能为空");
			for (JsonElement e : st.list("users")) {
				JsonObject u = e.getAsJsonObject();
				if (!str(u, "mb").equals(phone))
					continue;
				if (!str(u, "pwd").equals(pwd))
					throw new ApiError(1114, "用户名或密码错误");
				String token = st.newToken(num(u, "uid", 0));
				return ok("d", obj("uid", num(u, "uid", 0), "token", token, "n", str(u, "n"), "nn", str(u, "nn"),
						"mb", str(u, "mb"), "g", num(u, "g", 0), "a", st.url(str(u, "a"))));
			}
			throw new ApiError(1123, "手机号不存在");
		});
		s.api("LOGOUT", r -> {
			st.tokens.remove(r.p("token", "_token", "tk", "userToken", "ut"));
			return ok();
		});

		s.api("USER_INFO_ALL", r -> {
			JsonObject u = st.needUser(r);
			return ok("n", str(u, "n"), "nn", str(u, "nn"), "g", num(u, "g", 0), "mb", str(u, "mb"), "a", st.url(str(u, "a")),
					"uid", num(u, "uid", 0));
		});

		// The mall's name and the user's mall card (mc {} when the user holds none).
		s.api("GET_MALLVIPCARD", r -> {
			JsonObject u = st.user(r);
			JsonObject mc = new JsonObject();
			if (u != null && u.get("card").isJsonObject()) {
				JsonObject c = u.getAsJsonObject("card");
				mc = obj("g", str(c, "g"), "cid", str(c, "cid"), "p", String.valueOf(num(u, "points", 0)), "cn", str(c, "cid"),
						"bgc", str(c, "bgc"), "bgi", st.url(str(c, "bgi")), "qrc", str(c, "cid"));
			}
			return ok("d", obj("mn", str(st.mall(), "n"), "mc", mc));
		});

		s.api("MODIFY_USER_INFO", r -> {
			JsonObject u = st.needUser(r);
			String nn = r.p("nn").trim();
			if (nn.isEmpty())
				throw new ApiError(1104, "昵称不能为空");
			for (JsonElement e : st.list("users"))
				if (e != u && str(e.getAsJsonObject(), "nn").equals(nn))
					throw new ApiError(1105, "该昵称已被使用");
			u.addProperty("nn", nn);
			return ok("nn", nn);
		});

		// Opening issues a new mall card to the signed-in user.
		s.api("REGISTER_MALLVIPCARD", r -> {
			JsonObject u = st.needUser(r);
			if (u.get("card").isJsonObject())
				throw new ApiError(14101, "您已开通商场会员卡");
			u.add("card", obj("cid", "8800" + st.nextId(), "g", "普卡", "bgc", "#4A7FC1", "bgi", ""));
			return ok("cid", str(u.getAsJsonObject("card"), "cid"));
		});
		// Binding takes a card of mallCards (issued at the desk, not yet in the app) by its number
		// ("cn"); the card must have been issued to the user's phone.
		s.api("BIND_MALLVIPCARD", r -> {
			JsonObject u = st.needUser(r);
			if (u.get("card").isJsonObject())
				throw new ApiError(14101, "您已开通商场会员卡");
			JsonArray cards = st.list("mallCards");
			for (int i = 0; i < cards.size(); i++) {
				JsonObject c = cards.get(i).getAsJsonObject();
				if (!str(c, "cid").equals(r.p("cn").trim()))
					continue;
				if (!str(c, "mb").equals(str(u, "mb")))
					throw new ApiError(14305, "手机号与会员卡号不匹配");
				cards.remove(i);
				c.remove("mb");
				u.add("card", c);
				return ok("cid", str(c, "cid"));
			}
			throw new ApiError(8104, "会员卡不存在，请核对卡号");
		});

		s.api("CHECKIN_RECORD_LIST", r -> {
			JsonObject u = st.needUser(r);
			long from = Store.parse(r.p("st"), Long.MIN_VALUE), to = Store.parse(r.p("et"), Long.MAX_VALUE);
			JsonArray all = arr();
			JsonArray times = u.getAsJsonArray("signTimes");
			for (int i = times.size() - 1; i >= 0; i--) {
				long t = times.get(i).getAsLong();
				if (t >= from && t <= to)
					all.add(obj("t", Store.fmt(t)));
			}
			return MallApi.page(all, r);
		});
		// Daily check-in: once a day, for the mall's check-in points.
		s.api("CHECK_IN", r -> {
			JsonObject u = st.needUser(r);
			long now = st.now();
			JsonArray times = u.getAsJsonArray("signTimes");
			if (times.size() > 0 && sameDay(times.get(times.size() - 1).getAsLong(), now))
				throw new ApiError(21102, "今天已经签到过了，明天再来吧");
			times.add(now);
			int pts = num(st.config(), "checkInPoints", 0);
			u.addProperty("points", num(u, "points", 0) + pts);
			return ok("d", obj("p", pts, "tp", num(u, "points", 0), "c", times.size(), "t", Store.fmt(now)));
		});

		s.api("GET_V3_COUNT", r -> {
			JsonObject u = st.needUser(r);
			return ok("unc", num(u, "unread", 0), "fc", u.getAsJsonArray("follows").size(), "cc", u.getAsJsonArray("signTimes").size(),
					"p", String.valueOf(num(u, "points", 0)), "g", u.get("card").isJsonObject() ? str(u.getAsJsonObject("card"), "g") : "普通");
		});
		s.api("GET_MY_PAGE_ALL_COUNTS", r -> {
			JsonObject u = st.needUser(r);
			JsonObject c = u.getAsJsonObject("counts");
			int unused = 0;
			for (JsonElement e : u.getAsJsonArray("coupons"))
				if (!e.getAsJsonObject().get("used").getAsBoolean())
					unused++;
			JsonObject o = ok("pcc", unused, "pc", MallApi.running(st, 0, 2).size(), "ac", MallApi.running(st, 0, 1).size());
			for (String k : new String[] { "gcc", "goc", "poc", "moc", "loc", "bc", "odc", "adc", "ytswm", "ytsdc", "ytswz", "ytspd",
					"ytstg", "ytspj", "ytszf" })
				o.addProperty(k, num(c, k, 0));
			return o;
		});
		s.api("LOTTERY_ORDER_LIST", r -> {
			JsonObject u = st.needUser(r);
			return ok("d", obj("olUrl", st.url("lapp/Game/OrderList?uid=" + num(u, "uid", 0))));
		});
		s.api("LIANG_SHI_JU_GET_COUNT", r -> {
			JsonObject u = st.user(r);
			return ok("d", u == null ? 0 : num(u, "unread", 0));
		});

		// ---- points → fruit (acorn) ----
		s.api("ACORN_DETAILS", r -> {
			JsonObject u = st.needUser(r);
			int rate = rate(st);
			return ok("d", obj("bonus", num(u, "points", 0), "count", num(u, "points", 0) / rate, "acornCount", num(u, "acorn", 0),
					"cardTypeName", u.get("card").isJsonObject() ? str(u.getAsJsonObject("card"), "g") : ""));
		});
		s.api("PRE_DO_EXCHANGE_ACORN", r -> {
			JsonObject u = st.needUser(r);
			int c = amount(st, u, r);
			return ok("d", obj("bonus", c * rate(st), "count", c));
		});
		s.api("DO_EXCHANGE_ACORN", r -> {
			JsonObject u = st.needUser(r);
			int c = amount(st, u, r);
			u.addProperty("points", num(u, "points", 0) - c * rate(st));
			u.addProperty("acorn", num(u, "acorn", 0) + c);
			return ok("d", obj("count", num(u, "acorn", 0), "bonus", num(u, "points", 0)));
		});

		// ---- fruit market ----
		s.api("GET_GIFT_CATEGORY", r -> {
			JsonArray d = arr();
			for (JsonElement e : st.data.getAsJsonObject("gifts").getAsJsonArray("categories"))
				d.add(e.getAsJsonObject().deepCopy());
			return ok("d", d);
		});

		// ---- Wi-Fi time game ----
		s.api("GET_WXC_CONFIG", r -> {
			JsonObject w = st.data.getAsJsonObject("wxc");
			return ok("d", obj("k3", str(w, "k3"), "k4", str(w, "k4")));
		});
		s.api("SSID", r -> ok("ssid", str(st.data.getAsJsonObject("wxc"), "ssid")));
		s.api("GET_CONFIG", r -> {
			JsonObject t = time(st);
			return ok("d", obj("IsMultiple", t.get("IsMultiple").getAsBoolean(), "q", num(t, "q", 0), "qu", str(t, "qu"),
					"p", num(t, "p", 0), "pu", str(t, "pu"), "url", st.url("api/GET_USED_TIME")));
		});
		s.api("GET_LAST_EXCHANGE_TIME", r -> ok("d", obj("time", str(device(st, r), "last"))));
		s.api("GET_TOTAL_COUNT", r -> {
			JsonObject u = st.user(r);
			return ok("d", obj("all", u == null ? 0 : num(u, "timeFruit", 0)));
		});
		// The minutes this device has been on the mall Wi-Fi since its last exchange.
		s.api("GET_USED_TIME", r -> obj("errCode", 0, "errMessage", "", "result",
				obj("totalMinutes", String.valueOf(minutes(st, device(st, r)))).toString()));
		s.api("TIME_EXCHANGE_FRUIT", r -> {
			JsonObject u = st.needUser(r);
			JsonObject dev = device(st, r), t = time(st);
			long m = minutes(st, dev);
			int q = num(t, "q", 1);
			if (m < q)
				throw new ApiError(17101, "在线时间不足" + q + "分钟");
			int fruit = t.get("IsMultiple").getAsBoolean() ? num(t, "p", 0) * (int) (m / q) : num(t, "p", 0);
			u.addProperty("acorn", num(u, "acorn", 0) + fruit);
			u.addProperty("timeFruit", num(u, "timeFruit", 0) + fruit);
			dev.addProperty("since", st.now());
			dev.addProperty("last", Store.fmt(st.now()));
			return ok("d", num(u, "acorn", 0));
		});
	}

	static boolean sameDay(long a, long b) {
		Calendar x = Calendar.getInstance(), y = Calendar.getInstance();
		x.setTimeInMillis(a);
		y.setTimeInMillis(b);
		return x.get(Calendar.YEAR) == y.get(Calendar.YEAR) && x.get(Calendar.DAY_OF_YEAR) == y.get(Calendar.DAY_OF_YEAR);
	}

	private static int rate(Store st) {
		return Math.max(1, num(st.data.getAsJsonObject("wxc"), "pointsPerAcorn", 1));
	}

	/** The fruit amount asked for ("c"): a whole number from 1 to what the points buy. */
	private static int amount(Store st, JsonObject u, Req r) throws ApiError {
		int c;
		try {
			c = Integer.parseInt(r.p("c"));
		} catch (NumberFormatException e) {
			throw new ApiError(4105, "请输入兑换数量");
		}
		if (c <= 0)
			throw new ApiError(4105, "请输入兑换数量");
		if (c > num(u, "points", 0) / rate(st))
			throw new ApiError(17103, "积分不足，最多可兑换" + num(u, "points", 0) / rate(st) + "个象果");
		return c;
	}

	private static JsonObject time(Store st) {
		return st.data.getAsJsonObject("wxc").getAsJsonObject("time");
	}

	/** The Wi-Fi session of the request's device (uuid); a new device has been online "onlineBefore" minutes. */
	private static JsonObject device(Store st, Req r) {
		String uuid = r.p("uuid");
		JsonObject d = st.devices.get(uuid);
		if (d == null) {
			d = obj("since", st.now() - num(time(st), "onlineBefore", 0) * 60000L, "last", "");
			st.devices.put(uuid, d);
		}
		return d;
	}

	private static long minutes(Store st, JsonObject dev) {
		return (st.now() - dev.get("since").getAsLong()) / 60000L;
	}
}
