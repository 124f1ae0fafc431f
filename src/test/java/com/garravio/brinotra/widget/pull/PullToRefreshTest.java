package com.garravio.brinotra.widget.pull;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garravio.brinotra.TestServer;
import com.garravio.brinotra.util.Constant;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class PullToRefreshTest {

    private HttpServer server;
    /**
     * Synchronized, because the server thread adds pages while the test thread reads them.
     */
    private final List<String> pages = Collections.synchronizedList(new ArrayList<String>());

    /** 25 rows, served pi/ps as the app's list endpoints do: {m, d, c}. */
    private String startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/LIST", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) {
                try {
                    // Every request here carries pi and ps; an empty body would throw here, and
                    // the request would fail.
                    String body = new Scanner(ex.getRequestBody(), "UTF-8").useDelimiter("\\A").next();
                    // The \b stops pi from matching inside a longer parameter name.
                    int pi = Integer.parseInt(body.replaceAll(".*\\bpi=(\\d+).*", "$1"));
                    int ps = Integer.parseInt(body.replaceAll(".*\\bps=(\\d+).*", "$1"));
                    pages.add(pi + "/" + ps);
                    StringBuilder d = new StringBuilder();
                    // Page pi of size ps holds ids (pi-1)*ps up to min(25, pi*ps)-1; pi 3, ps 10
                    // gives ids 20 to 24, a short page of 5.
                    for (int i = (pi - 1) * ps; i < Math.min(25, pi * ps); i++) {
                        d.append(d.length() == 0 ? "" : ",").append("{\"id\":").append(i).append('}');
                    }
                    // "c" gives the total of 25, whatever page is asked for.
                    byte[] out = ("{\"m\":1,\"c\":25,\"d\":[" + d + "]}").getBytes("UTF-8");
                    ex.sendResponseHeaders(200, out.length);
                    OutputStream os = ex.getResponseBody();
                    os.write(out);
                    os.close();
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @After
    public void stop() {
        // The server exists only if the test got as far as starting it.
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void loadMoreAppendsPagesAndStopsAfterTheLastOne() throws Exception {
        Constant.setApi(startServer());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final ArrayList<JSONObject> rows = new ArrayList<JSONObject>();
        // Counts end-of-list notices; it should reach exactly one.
        final int[] ends = {0};
        ArrayAdapter<JSONObject> adapter = new ArrayAdapter<JSONObject>(activity, android.R.layout.simple_list_item_1, rows);
        View view = new PullToRefresh(activity).getView(Constant.getApi() + "api/LIST", new HashMap<String, String>(), rows,
                adapter, new PullToRefresh.IPullToRefreshListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    }

                    @Override
                    public void onDataLoaded(JSONObject page, ArrayList<JSONObject> list) {
                    }
                }, new PullToRefresh.OnEndListener() {
                    @Override
                    public void onEndListener() {
                        ends[0]++;
                    }
                });
        activity.setContentView(view);
        ListView list = ((PullToRefreshListView) view).getRefreshableView();

        // Each time the last row is scrolled into view the next page is asked for, until a short page.
        for (int i = 0; i < 6; i++) {
            final int n = Math.min(25, 10 * (i + 1));
            TestServer.await(() -> rows.size() >= n);
            // Bringing the last row into view is what asks for the next page.
            list.setSelection(rows.size() - 1);
            // Let the list's delayed main-thread work run before the next wait.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(25, rows.size());
        assertEquals(24, rows.get(24).getInt("id"));
        // Each page was asked for exactly once, always with ps 10.
        assertEquals("[1/10, 2/10, 3/10]", pages.toString());
        assertEquals(1, ends[0]);
        // The footer is the list's last child and shows the no-more text once the end is reached.
        TextView footer = (TextView) list.getChildAt(list.getChildCount() - 1);
        assertEquals("没有更多了", footer.getText().toString());
    }
}
