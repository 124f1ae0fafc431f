package com.zalnetec.shdyc.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.garravio.brinotra.TestServer;
import com.garravio.brinotra.db.ParkListDB;
import com.garravio.brinotra.map.MapActivity;
import com.garravio.brinotra.park.ParkingLotDetailsActivityV3;
import com.garravio.brinotra.receiver.Receiver;
import com.garravio.brinotra.util.http.RestUtil;
import com.garravio.brinotra.webview.NewWebViewActivity;
import com.zalnetec.shdyc.MainActivity;
import com.zalnetec.shdyc.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The old home (is_open_new_home 0) hosted as the app hosts it, on the stand-in's mall. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    /** MainActivity with the setting is_open_new_home at 0. */
    public static class OldHomeMainActivity extends MainActivity {
        /**
         * Forces the old home whatever the mall setting says.
         */
        @Override
        public boolean isOpenNewHome() {
            return false;
        }
    }

    private MainActivity activity;
    private HomeFragment home;
    /**
     * URLs of finished Volley requests, in order of finishing. The await checks below read them.
     */
    private final List<String> done = new ArrayList<String>();

    @Before
    public void setUp() throws Exception {
        TestServer.reset();
        // Registered on the shared queue before the activity starts, so no request finishes
        // unseen.
        RestUtil.getInstance().getRequestQueue(RuntimeEnvironment.getApplication()).addRequestFinishedListener(
                (RequestQueue.RequestFinishedListener<Object>) (Request<Object> r) -> done.add(r.getUrl()));
        activity = Robolectric.buildActivity(OldHomeMainActivity.class).setup().get();
        home = (HomeFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_home);
        // The carousel's first promotion is shown under it once the mall and its promotions are in;
        // the home and MainActivity's start both load the mall, and each load its carousel.
        final TextView infoName = (TextView) home.getView().findViewById(R.id.info_name);
        TestServer.await(() -> "春季新品发布会".equals(infoName.getText().toString()));
        // The parking list must be stored before the park shortcut can open pid 1.
        TestServer.await(() -> new ParkListDB(activity).getMallParkListInfo() != null);
        // Waits for both promotion loads, from the home and from MainActivity's start, so neither
        // reply redraws the carousel during a test.
        TestServer.await(() -> done.stream().filter(u -> u.endsWith("GET_HOME_PROMOTIONS")).count() >= 2);
    }

    @Test
    public void mallInfoLoadsAndTheCarouselShowsThePromotions() {
        assertEquals(View.GONE, home.getView().findViewById(R.id.loadingpage).getVisibility());
        ViewGroup flipper = (ViewGroup) home.getView().findViewById(R.id.flipper_lin);
        // The carousel is added once, even though the mall loads twice.
        assertEquals(1, flipper.getChildCount());
        // 3 promotions give 3 pages and 3 indicator dots.
        assertEquals(3, ((ViewGroup) flipper.findViewById(R.id.view_flipper)).getChildCount());
        assertEquals(3, ((ViewGroup) flipper.findViewById(R.id.prompt)).getChildCount());
        flipper.findViewById(R.id.choice).performClick(); // the selected promotions page
        assertTrue(shadowOf(activity).getNextStartedActivity().getStringExtra("url").contains("selected/list?type=1&mid=100"));
    }

    @Test
    public void shortcutsOpenMapParkingCinemaAndFood() {
        activity.findViewById(R.id.local_lin).performClick();
        assertEquals(MapActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.park_lin).performClick();
        Intent park = shadowOf(activity).getNextStartedActivity();
        assertEquals(ParkingLotDetailsActivityV3.class.getName(), park.getComponent().getClassName());
        assertEquals(1, park.getIntExtra("pid", 0));
        activity.findViewById(R.id.movie_lin).performClick();
        Intent movie = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewWebViewActivity.class.getName(), movie.getComponent().getClassName());
        assertTrue(movie.getStringExtra("url").endsWith("lapp/movie/cinema?sid=8"));
        activity.findViewById(R.id.queue_lin).performClick(); // the brand tab on its food list
        shadowOf(Looper.getMainLooper()).idle();
        View brand = activity.getSupportFragmentManager().findFragmentById(R.id.main_brand).getView();
        assertEquals(View.VISIBLE, brand.findViewById(R.id.food).getVisibility());
    }

    @Test
    public void theMovieEntryRetriesACinemaListThatFailedToLoad() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Saved so the connection can be restored after the offline start.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null); // the app starts offline
        // A new activity built offline, so its loads fail, including the cinema list.
        activity = Robolectric.buildActivity(OldHomeMainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.showedToast("影院列表读取失败请点击电影重试"));
        shadowOf(cm).setActiveNetworkInfo(online);
        final View loading = activity.getSupportFragmentManager().findFragmentById(R.id.main_home).getView().findViewById(R.id.loadingpage);
        ((ViewGroup) loading).getChildAt(1).performClick(); // the failed page: load the mall again
        TestServer.await(() -> loading.getVisibility() == View.GONE);

        // Cleared so the check below sees only the request started by the next tap.
        done.clear();
        activity.findViewById(R.id.movie_lin).performClick(); // asks for the cinema list again
        // While the list is missing, a tap asks for it again and shows a wait message instead of
        // opening the page.
        assertTrue(ShadowToast.showedToast("正在读取影院列表信息，请稍后"));
        TestServer.await(() -> done.stream().anyMatch(u -> u.endsWith("GET_CINEMA_LIST")));
        // Once the list has loaded, the same tap opens the cinema page.
        activity.findViewById(R.id.movie_lin).performClick();
        assertTrue(shadowOf(activity).getNextStartedActivity().getStringExtra("url").endsWith("lapp/movie/cinema?sid=8"));
    }

    @Test
    public void headerRightListensForBeaconsAndAnnouncesTheNearShopsPromotion() throws Exception {
        BluetoothAdapter bt = BluetoothAdapter.getDefaultAdapter();
        // The adapter must be enabled for the scan to run.
        shadowOf(bt).setEnabled(true);
        final List<Intent> announced = new ArrayList<Intent>();
        new Receiver().registerBeaconsBoradcastReceiver(activity, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                announced.add(intent);
            }
        });
        // The scanner will see an iBeacon advertisement (Apple 4c00 0215, uuid...) of a beacon on 1F.
        byte[] ad = new byte[27];
        byte[] head = {0x1a, (byte) 0xff, 0x4c, 0x00, 0x02, 0x15};
        System.arraycopy(head, 0, ad, 0, head.length);
        // The scan result has signal strength -60 and timestamp 0.
        shadowOf(bt.getBluetoothLeScanner()).addScanResult(new ScanResult(bt.getRemoteDevice("C4:BE:84:00:01:01"),
                ScanRecord.parseFromBytes(ad), -60, 0));
        // The header's right button starts listening for beacons.
        home.getView().findViewById(R.id.new_share).performClick();
        // Exactly one announcement is expected for the single beacon.
        TestServer.await(() -> announced.size() == 1);
        assertTrue(announced.get(0).getBooleanExtra("startMainActivity", false));
        JSONObject data = new JSONObject(announced.get(0).getStringExtra("data"));
        assertEquals("甜心烘焙", data.getString("title")); // the shop nearest the beacon, with its promotion
        assertEquals("甜心烘焙第二件半价", data.getString("content"));
    }
}
