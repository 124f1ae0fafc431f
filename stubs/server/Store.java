/*
 * Part of the mall server stand-in (see MallServer): the sample mall loaded from mall.json and
 * the state its answers change (tokens, sign-ins, points, fruit, follows, likes, coupons,
 * parked cars and orders, Wi-Fi time sessions), with the lookups the endpoints share.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import server.MallServer.ApiError;
import server.MallServer.Req;

class Store {
	static final String TIME = "yyyy-MM-dd HH:mm:ss";

	private final File file;
	final String base;
	JsonObject data;
	long start;
	/** token → user id */
	final Map<String, Integer> tokens = new HashMap<String, Integer>();
	/** order id → parking order */
	final Map<String, JsonObject> orders = new HashMap<String, JsonObject>();
	/** device uuid → Wi-Fi time session {since, last, all} */
	final Map<String, JsonObject> devices = new HashMap<String, JsonObject>();
	int serial;

	Store(File file, String base) throws IOException {
		this.file = file;
		this.base = base;
		reset();
	}

	/** Reloads the data file and forgets all state. */
	void reset() throws IOException {
		data = JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
		start = System.currentTimeMillis();
		tokens.clear();
		orders.clear();
		devices.clear();
		serial = 5000;
		for (JsonElement e : data.getAsJsonArray("users")) {
			JsonObject u = e.getAsJsonObject();
			JsonArray times = new JsonArray();
			for (JsonElement d : u.getAsJsonArray("signs"))
				times.add(day(d.getAsInt(), "09:30:00"));
			u.add("signTimes", times);
			for (JsonElement c : u.getAsJsonArray("coupons")) {
				JsonObject co = c.getAsJsonObject();
				co.addProperty("cid", ++serial);
				co.addProperty("used", false);
				co.addProperty("time", start);
			}
		}
		for (JsonElement e : park().getAsJsonArray("cars")) {
			JsonObject car = e.getAsJsonObject();
			car.addProperty("in", start - car.get("parkedMinutes").getAsLong() * 60000L);
		}
	}

	// ---- time ----

	long now() {
		return System.currentTimeMillis();
	}

	/** The day so many days from the start day, at this time of day, in ms. */
	long day(int offset, String hhmmss) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(start);
		c.add(Calendar.DAY_OF_MONTH, offset);
		String[] p = hhmmss.split(":");
		c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(p[0]));
		c.set(Calendar.MINUTE, Integer.parseInt(p[1]));
		c.set(Calendar.SECOND, Integer.parseInt(p[2]));
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	/** A date of the data: a number is days from the start day, a string is taken as it is. */
	long date(JsonElement v, String hhmmss) {
		if (v.getAsJsonPrimitive().isNumber())
			return day(v.getAsInt(), hhmmss);
		return parse(v.getAsString(), 0);
	}

	static String fmt(long ms) {
		return new SimpleDateFormat(TIME).format(new Date(ms));
	}

	/** "yyyy-MM-dd HH:mm:ss" (or just the date) → ms, else def. */
	static long parse(String s, long def) {
		for (String f : new String[] { TIME, "yyyy-MM-dd HH:mm", "yyyy-MM-dd" })
			try {
				return new SimpleDateFormat(f).parse(s.trim()).getTime();
			} catch (Exception e) {
				// try the next pattern
			}
		return def;
	}

	// ---- data lookups ----

	String url(String rel) {
		if (rel == null || rel.isEmpty() || rel.startsWith("http"))
			return rel == null ? "" : rel;
		return base + rel;
	}

	JsonObject mall() {
		return data.getAsJsonObject("mall");
	}

	JsonObject config() {
		return data.getAsJsonObject("config");
	}

	JsonObject park() {
		return data.getAsJsonObject("park");
	}

	JsonArray list(String name) {
		return data.getAsJsonArray(name);
	}

	/** The element of this list whose key has this int value, or null. */
	JsonObject find(String list, String key, int id) {
		for (JsonElement e : list(list)) {
			JsonObject o = e.getAsJsonObject();
			if (o.has(key) && !o.get(key).isJsonNull() && o.get(key).getAsInt() == id)
				return o;
		}
		return null;
	}

	JsonObject shop(int id) {
		return find("shops", "id", id);
	}

	JsonObject floor(int id) {
		return find("floors", "id", id);
	}

	String floorName(int id) {
		JsonObject f = floor(id);
		return f == null ? "" : f.get("n").getAsString();
	}

	JsonObject promotion(int id) {
		return find("promotions", "id", id);
	}

	JsonObject userById(int uid) {
		return find("users", "uid", uid);
	}

	/** The shop or 3101 when the id is unknown. */
	JsonObject needShop(Req r) throws ApiError {
		JsonObject s = shop(r.i("sid", -1));
		if (s == null)
			throw new ApiError(3101, "商家不存在");
		return s;
	}

	/** [x, y] centre of the shop's area on its floor map. */
	double[] centre(JsonObject shop) {
		JsonArray b = data.getAsJsonObject("map").getAsJsonArray("slots").get(shop.get("slot").getAsInt()).getAsJsonArray();
		return new double[] { (b.get(0).getAsDouble() + b.get(2).getAsDouble()) / 2, (b.get(1).getAsDouble() + b.get(3).getAsDouble()) / 2 };
	}

	static int num(JsonObject o, String key, int def) {
		return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsInt() : def;
	}

	static String str(JsonObject o, String key) {
		return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
	}

	static boolean contains(JsonArray a, int v) {
		for (JsonElement e : a)
			if (e.getAsInt() == v)
				return true;
		return false;
	}

	static void remove(JsonArray a, int v) {
		for (int i = a.size() - 1; i >= 0; i--)
			if (a.get(i).getAsInt() == v)
				a.remove(i);
	}

	// ---- who is asking ----

	/** A mall id other than the sample mall's is refused (2101). */
	void checkMall(Req r) throws ApiError {
		String mid = r.p("mid", "_mid", "mallid", "mallId");
		if (!mid.isEmpty() && !mid.equals(mall().get("id").getAsString()))
			throw new ApiError(2101, "商场不存在");
	}

	String newToken(int uid) {
		String t = UUID.randomUUID().toString().replace("-", "");
		tokens.put(t, uid);
		return t;
	}

	/** The signed-in user of the request's token, or null. */
	JsonObject user(Req r) {
		Integer uid = tokens.get(r.p("token", "_token", "tk", "userToken", "ut"));
		return uid == null ? null : userById(uid);
	}

	/** The signed-in user, or 1129 (no authorization: the app signs out and asks to sign in). */
	JsonObject needUser(Req r) throws ApiError {
		JsonObject u = user(r);
		if (u == null)
			throw new ApiError(1129, "请先登录");
		return u;
	}

	int nextId() {
		return ++serial;
	}
}
