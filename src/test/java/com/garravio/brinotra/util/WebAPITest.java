package com.garravio.brinotra.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garravio.brinotra.TestServer;
import com.garravio.brinotra.R;
import com.garravio.brinotra.data.UserData;
import com.garravio.brinotra.db.MallConfigDB;
import com.garravio.brinotra.db.MallInfoDB;
import com.garravio.brinotra.db.ParkListDB;
import com.garravio.brinotra.vipcard.ModifyVipCardInfoActivityV3;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

/**
 * Runs on Robolectric, but requests go over real sockets to a local HttpServer.
 */
@RunWith(RobolectricTestRunner.class)
public class WebAPITest {

    private HttpServer server;
    private String base;
    /** What the server was asked: "METHOD path?query body". */
    private final List<String> asked = new ArrayList<String>();
    /**
     * Request path to reply body; a path with no entry is answered with status 500.
     */
    private final Map<String, String> answers = new HashMap<String, String>();
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, so parallel runs don't collide; the backlog of
        // 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) {
                try {
                    // The "\\A" delimiter reads the whole body as one token; an empty body has no
                    // token, hence the hasNext check.
                    Scanner s = new Scanner(ex.getRequestBody(), "UTF-8").useDelimiter("\\A");
                    String body = s.hasNext() ? s.next() : "";
                    // the push token the app sends at start is not this test's request
                    if (!ex.getRequestURI().getPath().endsWith("ADD_UMENG_PUSH_CONFIG")) {
                        // The body is URL-decoded so assertions can look for plain "pi=2" rather
                        // than encoded text.
                        asked.add(ex.getRequestMethod() + " " + ex.getRequestURI() + " " + URLDecoder.decode(body, "UTF-8"));
                    }
                    String answer = answers.get(ex.getRequestURI().getPath());
                    byte[] out = (answer == null ? "no such endpoint" : answer).getBytes("UTF-8");
                    // An unmapped path gets 500, which is how the failure test makes the server
                    // fail.
                    ex.sendResponseHeaders(answer == null ? 500 : 200, out.length);
                    OutputStream os = ex.getResponseBody();
                    os.write(out);
                    os.close();
                } catch (Exception e) {
                    // This handle declares no checked exceptions, so I/O failures are wrapped.
                    throw new RuntimeException(e);
                }
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        // Every app request URL is built from this base, so it must be set before any request.
        Constant.setApi(base);
    }

    @After
    public void stopServer() {
        // The failure test stops the server itself; this later stop must not fail.
        server.stop(0); // a second stop does no harm
    }

    /** Posts through WebAPI and waits (idling the main looper) for what the Listener gets. */
    private String post(String url, Map<String, String> params, final List<VolleyError> errors) throws Exception {
        // A one-element array lets the anonymous listener hand back its result.
        final String[] got = new String[1];
        WebAPI.getInstance(app).requestPost(url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                got[0] = response;
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                errors.add(error);
            }
        });
        // Returns only once the Listener has run; failures also reach it, as an envelope such as
        // {"m":-2}.
        TestServer.await(() -> got[0] != null);
        return got[0];
    }

    @Test
    public void requestsCarryTheCommonParamsAndAnswerInUtf8() throws Exception {
        UserData.setUserUID(app, "7");
        UserData.setUserToken(app, "tk");
        answers.put("/api/GET_MALLINFO_V2", "{\"m\":1,\"d\":{\"n\":\"示例商场\"}}");
        Map<String, String> params = new HashMap<String, String>();
        params.put("pi", "2");

        // WebAPI adds mid, uid and token to the caller's params in the POST body.
        assertEquals("{\"m\":1,\"d\":{\"n\":\"示例商场\"}}", post(Constant.GET_MALLINFO_V2, params, new ArrayList<VolleyError>()));
        String req = asked.get(0);
        assertTrue(req, req.startsWith("POST /api/GET_MALLINFO_V2 "));
        for (String p : new String[] { "mid=100", "uid=7", "token=tk", "pi=2" }) {
            assertTrue(req, req.contains(p));
        }

        // a GET sends them in the query
        final String[] got = new String[1];
        answers.put("/api/SSID", "{\"m\":1}");
        WebAPI.getInstance(app).requestGet(Constant.SSID, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                got[0] = response;
            }
        }, null, false);
        TestServer.await(() -> got[0] != null);
        // For a GET the same params go in the query string, and the body is empty.
        assertTrue(asked.get(1), asked.get(1).matches("GET /api/SSID\\?.*token=tk.*"));
        assertTrue(asked.get(1), asked.get(1).contains("pi=2") && asked.get(1).contains("mid=100"));
    }

    @Test
    public void failuresReachTheErrorListenerAndComeAsAnEnvelope() throws Exception {
        List<VolleyError> errors = new ArrayList<VolleyError>();
        // the server fails: -2, "network anomaly"
        String answer = post(Constant.ACTIVITY_SUMMARY, null, errors);
        assertEquals("{\"m\":-2}", answer);
        assertEquals(500, errors.get(0).networkResponse.statusCode);
        // checkHttpResult folds -2 into -1 and toasts the network-anomaly text.
        assertEquals(-1, CheckCallback.checkHttpResult(app, new JSONObject(answer)));
        assertEquals(app.getString(R.string.checkcallback_netword_anomaly), ShadowToast.getTextOfLatestToast());

        // nobody listens on the port: -1, "no network"
        server.stop(0);
        assertEquals("{\"m\":-1}", post(Constant.ACTIVITY_SUMMARY, null, errors));
        // Both failures so far reached the ErrorListener.
        assertEquals(2, errors.size());

        // no network at all: -1 without sending anything
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals("{\"m\":-1}", post(Constant.ACTIVITY_SUMMARY, null, errors));
        // Only the first failing request reached the server; with no active network nothing is
        // sent.
        assertEquals(1, asked.size());
    }

    @Test
    public void mallDataIsKeptAndTheMallSettingDecidesTheCardScreen() throws Exception {
        answers.put("/api/GET_MALLINFO_V2", "{\"m\":1,\"d\":{\"n\":\"示例商场\",\"p\":\"logo.jpg\",\"im\":1,\"gid\":2}}");
        // The park list arrives nested inside the config reply, as its own {m, d} envelope.
        answers.put("/api/GET_MALL_CONFIG", "{\"m\":1,\"d\":{\"config\":{\"checkInType\":2,\"vipWait\":true},"
                + "\"setting\":{\"iuc\":1},\"park\":{\"m\":1,\"d\":[{\"pid\":3}]}}}");
        final List<String> heard = new ArrayList<String>();
        // The two callbacks may arrive in either order; the assertions only check that both came.
        new MallUtil().initMallInfo(app, new MallUtil.IDataLoadCompletedLinstener() {
            @Override
            public void onDataLoadCompleted(JSONObject jsonObject) {
                heard.add(jsonObject.optString("n"));
            }
        }, new MallUtil.MallConfigCompletedLinstener() {
            @Override
            public void onMallConfigCompleted() {
                heard.add("config");
            }
        });
        TestServer.await(() -> heard.size() >= 2);
        assertTrue(heard.toString(), heard.contains("示例商场") && heard.contains("config"));
        // Both replies were written to the local databases: name, "im" 1 as an indoor map,
        // check-in type, vipWait and the park list.
        assertEquals("示例商场", new MallInfoDB(app).getMallInfo().getName());
        assertTrue(new MallInfoDB(app).getMallInfo().isIndoorMap());
        assertEquals(2, new MallConfigDB(app).getMallConfig().getCheckInType());
        assertTrue(new MallConfigDB(app).getMallConfig().isVipWait());
        assertEquals(3, new ParkListDB(app).getMallParkListInfo().optJSONArray("d").optJSONObject(0).optInt("pid"));

        // a success with a message: the dialog, then the listener, then (this app type, "iuc" 1)
        // the card info screen
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        final int[] result = new int[1];
        CheckCallback.checkHttpResult(a, new JSONObject("{\"m\":1,\"d\":{\"msg\":\"请完善会员信息\"}}"),
                new CheckCallback.IHttpResultListener() {
                    @Override
                    public void onHttpResultListener(int httpResultCode) {
                        result[0] = httpResultCode;
                    }
                });
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("请完善会员信息", shadowOf(dialog).getMessage().toString());
        assertEquals(0, result[0]);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Run the work the click posted to the main looper before checking its effects.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, result[0]);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ModifyVipCardInfoActivityV3.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("isFromMallVip", false));
    }
}
