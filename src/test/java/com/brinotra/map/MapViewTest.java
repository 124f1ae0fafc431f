package com.brinotra.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;

import com.brinotra.map.config.AppContext;
import com.brinotra.map.interfaces.IAreaDrawer;
import com.brinotra.map.interfaces.OnMapLoadListener;
import com.brinotra.map.svg.Area;
import com.brinotra.map.svg.SpSVG;
import com.brinotra.map.util.CacheUtil;
import com.brinotra.map.util.FileUtil;
import com.garravio.brinotra.TestServer;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;

@RunWith(RobolectricTestRunner.class)
public class MapViewTest {
	/**
	 * Copy-on-write because listener callbacks may add events off the test thread while await
	 * polls the list.
	 */
	private final CopyOnWriteArrayList<Object> events = new CopyOnWriteArrayList<Object>();
	private Application app;
	private String mid;

	@Before
	public void setUp() {
		// Started before AppContext.init so Constant.getApi() already points at the local server.
		TestServer.start();
		app = RuntimeEnvironment.getApplication();
		mid = Common.getMid(app);
		AppContext.init(app, mid, "" + Common.checkMall(app), Constant.getApi(), false);
	}

	private MapView load(String floor) throws Exception {
		return load(mid, floor);
	}

	private MapView load(String mall, String floor) throws Exception {
		MapView v = view();
		load(v, mall, floor);
		return v;
	}

	private MapView view() {
		final MapView v = new MapView(app);
		// An exact 800 x 480 size gives the view a layout before any map loads; the pinch and draw
		// tests rely on these pixels.
		v.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, 800, 480);
		v.setOnMapLoadListener(new OnMapLoadListener() {
			public void onMapPrepare() {
			}

			public void onMapReady() {
				events.add("ready");
			}

			public void onMapError(TMapError error) {
				events.add(error);
			}
		});
		return v;
	}

	private void load(MapView v, String mall, String floor) throws Exception {
		// Cleared first so events.get(0) is this load's own first outcome; await returns on the
		// first ready or error.
		events.clear();
		v.loadMap(mall, floor);
		TestServer.await(new Callable<Boolean>() {
			public Boolean call() {
				return !events.isEmpty();
			}
		});
	}

	private void online(boolean on) {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network is how the view sees being offline.
		shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, true) : null);
	}

	@Test
	public void loadsFromServerCachesAndUsesCacheOffline() throws Exception {
		// Unknown mall 999 fails on the building JSON, and so does floor 2 loaded offline before
		// anything is cached.
		load("999", "2");
		assertEquals("unknown mall", OnMapLoadListener.TMapError.ELoadBuildingJsonErr, events.get(0));
		online(false);
		load("2");
		assertEquals(OnMapLoadListener.TMapError.ELoadBuildingJsonErr, events.get(0));

		online(true);
		MapView v = load("2");
		assertEquals("ready", events.get(0));
		assertEquals("2", v.getCurFloor().getId());
		// A successful load leaves both the floor file and a positive timestamp under "12_2".
		assertTrue(FileUtil.fileExists(CacheUtil.getMapSvgCachePath("12_2")));
		long stamp = SpSVG.getInstance().getLong("interval_map_svg12_2", 0);
		assertTrue(stamp > 0);

		online(false);
		// Offline, floor "0" still loads from the cache and lands on the default floor 2.
		v = load("0");
		assertEquals("ready", events.get(0));
		assertEquals("default floor", "2", v.getCurFloor().getId());

		// a stale cache is fetched again when online
		SpSVG.getInstance().save("interval_map_svg12_2", stamp - 300000);
		online(true);
		load("2");
		assertTrue(SpSVG.getInstance().getLong("interval_map_svg12_2", 0) >= stamp);
	}

	@Test
	public void anotherMallAndSetUrlsAreAskedAndTheirFailuresReported() throws Exception {
		MapView v = view();
		// start() also returns the base URL, so these set URLs reach real pages that are not a
		// building JSON or a floor SVG.
		v.setBudingUrl(TestServer.start() + "webview/building");
		load(v, mid, "2");
		assertEquals("a page, not JSON", OnMapLoadListener.TMapError.ELoadBuildingJsonErr, events.get(0));

		v = view();
		v.setSvgMapUrl(TestServer.start() + "img/");
		load(v, mid, "2");
		assertEquals("no floor there", OnMapLoadListener.TMapError.ELoadMapSvgErr, events.get(0));

		v = load("2");
		assertEquals("ready", events.get(0));
		// A view that is already ready still asks for the other mall rather than reusing what it
		// has.
		load(v, "999", "2");
		assertEquals("the other mall's building", OnMapLoadListener.TMapError.ELoadBuildingJsonErr, events.get(0));
	}

	@Test
	public void areasOfTheGivenShopsAreHighlighted() throws Exception {
		MapView v = load("2");
		final Set<String> lit = new HashSet<String>();
		v.setAreaDrawer(new IAreaDrawer() {
			public void drawArea(Canvas canvas, Area area, Path path, boolean themed) {
				if (area.isHighlight())
					lit.add(area.getBizId());
			}
		});
		// Only the area with bizId 3 on floor 2 may be lit; the drawer sees every area and records
		// the highlighted ones.
		v.highlightPoisByBizIds(new String[] { "3" }, "2");
		v.draw(new Canvas(Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888)));
		assertEquals(Collections.singleton("3"), lit);
	}

	@Test
	public void pinchZoomKeepsThePinnedPoint() throws Exception {
		MapView v = load("2");
		PointF pinned = v.screenPointToMap(new Point(300, 200));
		long t = SystemClock.uptimeMillis();
		// Fingers 80 px apart spread to 160 px about the same midpoint (300, 200): the distance
		// doubles, so zoom goes to 2 and the map point under the midpoint stays put.
		v.dispatchTouchEvent(touch(t, MotionEvent.ACTION_DOWN, 260, 200));
		// Pointer index 1 in the action's index bits marks the second finger going down.
		v.dispatchTouchEvent(touch(t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
				260, 200, 340, 200));
		v.dispatchTouchEvent(touch(t, MotionEvent.ACTION_MOVE, 220, 200, 380, 200));
		assertEquals(2f, v.getZoomLevel(), 0.001f);
		assertEquals(500f, v.getMapVisibleArea().width(), 0.1f);
		Point p = v.mapPointToScreen(pinned);
		assertEquals(300, p.x, 1);
		assertEquals(200, p.y, 1);
	}

	static MotionEvent touch(long down, int action, float... xy) {
		// xy holds x, y pairs; pointer ids follow their index, and an odd trailing value is
		// ignored.
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] pp = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] pc = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			pp[i] = new MotionEvent.PointerProperties();
			pp[i].id = i;
			pp[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			pc[i] = new MotionEvent.PointerCoords();
			pc[i].x = xy[2 * i];
			pc[i].y = xy[2 * i + 1];
			pc[i].pressure = 1;
			pc[i].size = 1;
		}
		return MotionEvent.obtain(down, down + 20, action, n, pp, pc, 0, 0, 1, 1, 0, 0,
				InputDevice.SOURCE_TOUCHSCREEN, 0);
	}
}
