package com.garravio.brinotra;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.garravio.brinotra.util.Constant;
import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Starts the mall server stand-in (stubs/server) once per JVM on a free loopback port and points
 * the app's API base at it. Robolectric gives each sandbox its own copy of this class, so the
 * base is kept in a system property and every copy reuses the one server.
 */
public class TestServer {
	private static final String KEY = "mall.server.base";

	/** The stand-in's base URL ("http://127.0.0.1:<port>/"), after Constant.setApi(base). */
	public static synchronized String start() {
		String base = System.getProperty(KEY);
		// Null only for the first caller in this JVM; the property outlives each sandbox's copy of
		// the class.
		if (base == null) {
			try {
				// Port 0 lets the system choose a free port.
				base = server.MallServer.start(0).base();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			System.setProperty(KEY, base);
		}
		// Set on every call because each sandbox has its own Constant, and answerAllWith may have
		// pointed it elsewhere.
		Constant.setApi(base);
		return base;
	}

	/** Reloads the sample data and forgets all state (sign-ins, likes, coupons, orders...). */
	public static void reset() {
		post(start() + "reset", "");
	}

	/** Signs in on the stand-in (users of stubs/server/mall.json) and returns the token. */
	public static String token(String phone, String password) {
		try {
			String body = post(start() + "api/LOGIN", "mb=" + URLEncoder.encode(phone, "UTF-8")
					+ "&pwd=" + URLEncoder.encode(password, "UTF-8"));
			// Only a token made of word characters is found; otherwise the result is null.
			Matcher m = Pattern.compile("\"token\":\"(\\w+)\"").matcher(body);
			return m.find() ? m.group(1) : null;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Idles the main looper (letting answers from other threads in) until done holds; fails after 10 s. */
	public static void await(Callable<Boolean> done) throws Exception {
		// 500 rounds with a 20 ms sleep give the 10 s limit; done is checked once more after the
		// last round.
		for (int i = 0; i < 500 && !done.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		org.junit.Assert.assertTrue("timed out", done.call());
	}

	/**
	 * Points the app at a server of its own that answers every call with this page (status 200),
	 * as a network's login page does instead of the server's JSON. stop(0) it, then start().
	 */
	public static HttpServer answerAllWith(String page) throws Exception {
		final byte[] out = page.getBytes("UTF-8");
		HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		s.createContext("/", ex -> {
			// The length is the exact byte count, so the body is sent whole rather than chunked.
			ex.sendResponseHeaders(HttpURLConnection.HTTP_OK, out.length);
			ex.getResponseBody().write(out);
			ex.close();
		});
		s.start();
		// Until stop(0) and start(), every app call reaches this page.
		Constant.setApi("http://127.0.0.1:" + s.getAddress().getPort() + "/");
		return s;
	}

	private static String post(String url, String form) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
			c.setRequestMethod("POST");
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream os = c.getOutputStream();
			os.write(form.getBytes("UTF-8"));
			os.close();
			InputStream in = c.getInputStream();
			// The \A delimiter makes the whole body one token; an empty body gives "".
			Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A");
			String r = s.hasNext() ? s.next() : "";
			in.close();
			return r;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
