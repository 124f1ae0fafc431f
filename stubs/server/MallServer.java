/*
 * Stand-in for the mall's backend, which cannot be had: the app's API host (every
 * util.Constant endpoint, base + "api/" + the constant's name), its image host (base + "img/"),
 * its web pages (base + "lapp/", "webview/", "template/"), the indoor map server (building,
 * floor SVG, route) and the positioning data hosts (beacon table, path table).
 * A small HTTP server on the loopback interface that loads one sample mall from mall.json
 * (next to this file) and answers each request from the request and that data, keeping the
 * state the answers change (sign-ins, tokens, likes, follows, points, coupons, parking orders).
 * Start: MallServer.start(port) (0 = a free port), or `java ... server.MallServer <port>`.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class MallServer {

	/** One endpoint: its answer (a JsonElement, or a Raw body) from the request. */
	interface Api {
		Object call(Req r) throws Exception;
	}

	/** A body sent as it is, with its content type. */
	static class Raw {
		final String type;
		final byte[] body;

		Raw(String type, String body) {
			this.type = type;
			this.body = body.getBytes(StandardCharsets.UTF_8);
		}

		Raw(String type, byte[] body) {
			this.type = type;
			this.body = body;
		}
	}

	/** A refused request: answered as {m: code, _e: message}. */
	static class ApiError extends Exception {
		final int code;

		ApiError(int code, String message) {
			super(message);
			this.code = code;
		}
	}

	/** A request: the form and query parameters, and the path after the endpoint's name. */
	static class Req {
		final String method;
		final String sub;
		final Map<String, String> params;

		Req(String method, String sub, Map<String, String> params) {
			this.method = method;
			this.sub = sub;
			this.params = params;
		}

		/** The first non-empty value among these names, else "". */
		String p(String... names) {
			for (String n : names) {
				String v = params.get(n);
				if (v != null && v.trim().length() > 0 && !"null".equals(v.trim()))
					return v.trim();
			}
			return "";
		}

		int i(String name, int def) {
			try {
				return (int) Double.parseDouble(p(name));
			} catch (NumberFormatException e) {
				return def;
			}
		}

		double d(String name, double def) {
			try {
				return Double.parseDouble(p(name));
			} catch (NumberFormatException e) {
				return def;
			}
		}
	}

	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

	private final HttpServer http;
	private final String base;
	private final File dir;
	final Store store;
	private final Map<String, Api> apis = new HashMap<String, Api>();

	private MallServer(int port, File dir) throws IOException {
		this.dir = dir;
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
		store = new Store(new File(dir, "mall.json"), base);
		MallApi.add(this);
		ShopApi.add(this);
		UserApi.add(this);
		ParkApi.add(this);
		MapApi.add(this);
		http.createContext("/", this::handle);
		http.setExecutor(Executors.newFixedThreadPool(4, r -> {
			Thread t = new Thread(r, "mall-server");
			t.setDaemon(true);
			return t;
		}));
		http.start();
	}

	/** Starts the stand-in on this loopback port (0 = a free one). */
	public static MallServer start(int port) throws IOException {
		return new MallServer(port, findDir());
	}

	/** "http://127.0.0.1:<port>/": the API base to give Constant.setApi. */
	public String base() {
		return base;
	}

	public static void main(String[] args) throws IOException {
		MallServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
		System.out.println("Mall server stand-in on " + s.base());
	}

	/** The folder holding mall.json and img/: -Dmall.dir, else stubs/server below the working dir or a parent. */
	private static File findDir() {
		String prop = System.getProperty("mall.dir");
		if (prop != null)
			return new File(prop);
		for (File d = new File("").getAbsoluteFile(); d != null; d = d.getParentFile()) {
			File f = new File(d, "stubs/server");
			if (new File(f, "mall.json").isFile())
				return f;
		}
		throw new IllegalStateException("stubs/server/mall.json not found; set -Dmall.dir");
	}

	void api(String name, Api api) {
		apis.put(name, api);
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			Map<String, String> params = new LinkedHashMap<String, String>();
			parseForm(ex.getRequestURI().getRawQuery(), params);
			byte[] body = readAll(ex.getRequestBody());
			String text = new String(body, StandardCharsets.UTF_8).trim();
			if (text.startsWith("{")) {
				for (Map.Entry<String, JsonElement> e : JsonParser.parseString(text).getAsJsonObject().entrySet())
					if (e.getValue().isJsonPrimitive())
						params.put(e.getKey(), e.getValue().getAsString());
			} else {
				parseForm(text, params);
			}
			Object answer;
			if (path.startsWith("/img/")) {
				File f = new File(dir, "img/" + new File(path.substring(5)).getName());
				answer = f.isFile() ? new Raw("image/png", Files.readAllBytes(f.toPath())) : null;
			} else if (path.startsWith("/api/")) {
				String rest = path.substring(5);
				int slash = rest.indexOf('/');
				String name = slash < 0 ? rest : rest.substring(0, slash);
				Api api = apis.get(name);
				answer = api == null ? null : call(api, new Req(ex.getRequestMethod(), slash < 0 ? "" : rest.substring(slash + 1), params));
			} else if (path.equals("/reset")) {
				synchronized (store) {
					store.reset();
				}
				answer = ok();
			} else {
				answer = MapApi.page(this, path, new Req(ex.getRequestMethod(), path, params));
			}
			if (answer == null) {
				send(ex, HttpURLConnection.HTTP_NOT_FOUND, "text/plain; charset=utf-8", ("not found: " + path).getBytes(StandardCharsets.UTF_8));
			} else if (answer instanceof Raw) {
				send(ex, HttpURLConnection.HTTP_OK, ((Raw) answer).type, ((Raw) answer).body);
			} else {
				send(ex, HttpURLConnection.HTTP_OK, "application/json; charset=utf-8", GSON.toJson((JsonElement) answer).getBytes(StandardCharsets.UTF_8));
			}
		} catch (Throwable t) {
			t.printStackTrace();
			send(ex, HttpURLConnection.HTTP_INTERNAL_ERROR, "text/plain; charset=utf-8", String.valueOf(t).getBytes(StandardCharsets.UTF_8));
		}
	}

	private Object call(Api api, Req r) throws Exception {
		synchronized (store) {
			try {
				store.checkMall(r);
				return api.call(r);
			} catch (ApiError e) {
				return obj("m", e.code, "_e", e.getMessage());
			}
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream os = ex.getResponseBody();
		os.write(body);
		os.close();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;)
			out.write(buf, 0, n);
		return out.toByteArray();
	}

	private static void parseForm(String s, Map<String, String> into) throws IOException {
		if (s == null || s.isEmpty())
			return;
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
			String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
			if (!k.isEmpty())
				into.put(k, v);
		}
	}

	// ---- JSON helpers shared by the endpoint classes ----

	/** A JSON object from key, value pairs (String, Number, Boolean, JsonElement or null). */
	static JsonObject obj(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i + 1 < kv.length; i += 2)
			o.add((String) kv[i], json(kv[i + 1]));
		return o;
	}

	static JsonElement json(Object v) {
		if (v == null)
			return JsonNull.INSTANCE;
		if (v instanceof JsonElement)
			return (JsonElement) v;
		if (v instanceof Number)
			return new JsonPrimitive((Number) v);
		if (v instanceof Boolean)
			return new JsonPrimitive((Boolean) v);
		return new JsonPrimitive(v.toString());
	}

	/** {m: 1, k: v, ...} */
	static JsonObject ok(Object... kv) {
		JsonObject o = obj(kv);
		JsonObject r = obj("m", 1);
		for (Map.Entry<String, JsonElement> e : o.entrySet())
			r.add(e.getKey(), e.getValue());
		return r;
	}

	static JsonArray arr() {
		return new JsonArray();
	}
}
