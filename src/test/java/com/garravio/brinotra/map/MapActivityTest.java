package com.garravio.brinotra.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinotra.map.MapUtil;
import com.brinotra.map.MapView;
import com.brinotra.map.config.AppContext;
import com.garravio.brinotra.R;
import com.garravio.brinotra.TestServer;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;

/**
 * MapActivity against TestServer's mall: floor picking, shop taps and route floor changes.
 */
@RunWith(RobolectricTestRunner.class)
public class MapActivityTest {

	@Before
	public void setUp() {
		// The server must be up before AppContext.init, which is given Constant.getApi().
		TestServer.start();
		Application app = RuntimeEnvironment.getApplication();
		// as MainActivity does at start
		AppContext.init(app, Common.getMid(app), "" + Common.checkMall(app), Constant.getApi(), false);
	}

	/**
	 * Returns only once the map has loaded and the floor list is filled, since every test reads
	 * both at once.
	 */
	private MapActivity open(Intent intent) throws Exception {
		final MapActivity a = Robolectric.buildActivity(MapActivity.class, intent).setup().get();
		final MapView map = (MapView) a.findViewById(R.id.map_view);
		TestServer.await(new Callable<Boolean>() {
			public Boolean call() {
				return map.isMapReady() && ((LinearLayout) a.findViewById(R.id.map_floor_list)).getChildCount() > 0;
			}
		});
		return a;
	}

	private static Intent intent() {
		return new Intent(RuntimeEnvironment.getApplication(), MapActivity.class);
	}

	@Test
	public void pickedFloorIsShownAndReturnedWith10002() throws Exception {
		// Floor id "2" is named 1F and sits at index 1 of the four floors. Index 2 is 2F, whose id
		// is "3".
		MapActivity a = open(intent().putExtra("floor", "2").putExtra("floorname", "1F"));
		final MapView map = (MapView) a.findViewById(R.id.map_view);
		LinearLayout floors = (LinearLayout) a.findViewById(R.id.map_floor_list);
		assertEquals(4, floors.getChildCount());
		assertTrue("1F is selected", floors.getChildAt(1).isSelected());
		TextView f2 = (TextView) floors.getChildAt(2);
		assertEquals("2F", f2.getText().toString());
		f2.performClick();
		assertEquals(10002, shadowOf(a).getResultCode());
		assertEquals("3", shadowOf(a).getResultIntent().getStringExtra("floorId"));
		assertEquals("2F", shadowOf(a).getResultIntent().getStringExtra("floorName"));
		// The result is set on click, but floor 3 loads asynchronously, so the selection is
		// checked after it has loaded.
		TestServer.await(new Callable<Boolean>() {
			public Boolean call() {
				return map.isMapReady() && "3".equals(map.getCurFloor().getId());
			}
		});
		assertTrue(f2.isSelected());
	}

	@Test
	public void tapOnAShopShowsThatShop() throws Exception {
		MapActivity a = open(intent().putExtra("sid", 1).putExtra("floor", "2").putExtra("strShopName", "青衫服饰"));
		MapView map = (MapView) a.findViewById(R.id.map_view);
		TextView name = (TextView) a.findViewById(R.id.map_poi_name);
		assertEquals(View.GONE, name.getVisibility());
		// Taps are given in map coordinates and converted to screen pixels, so they stay correct
		// for any view size or zoom.
		tap(map, map.mapPointToScreen(new PointF(390, 145))); // 花间美妆, next to the shop opened
		assertEquals(View.VISIBLE, name.getVisibility());
		assertEquals("花间美妆", name.getText().toString());
		tap(map, map.mapPointToScreen(new PointF(270, 300))); // the corridor: no shop
		assertEquals(View.GONE, name.getVisibility());
	}

	@Test
	public void routeIsDrawnAndItsFloorChangeLeadsToTheNextFloor() throws Exception {
		// The points are name@@x@@y@@floor id@@…@@floor name. The start is on floor 2 and the stop
		// on floor 3.
		MapActivity a = open(intent().putExtra("sid", 2).putExtra("service_path", true)
				.putExtra("start_point", "青衫服饰@@150.0@@145.0@@2@@未知@@未知@@1F")
				.putExtra("stop_point", "北岸男装@@150.0@@145.0@@3@@未知@@未知@@2F"));
		final MapView map = (MapView) a.findViewById(R.id.map_view);
		assertEquals("the start's floor", "2", map.getCurFloor().getId());
		// Drawing is what sets MapUtil's route click rectangle, so the poll keeps drawing to an
		// off-screen bitmap until it exists.
		final Canvas c = new Canvas(Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888));
		TestServer.await(new Callable<Boolean>() {
			public Boolean call() {
				map.draw(c);
				return MapUtil.getRouteClickRect() != null;
			}
		});
		RectF bubble = MapUtil.getRouteClickRect();
		// Tapping the floor-change bubble's centre should switch the map to the stop's floor, 3.
		tap(map, new Point((int) bubble.centerX(), (int) bubble.centerY()));
		TestServer.await(new Callable<Boolean>() {
			public Boolean call() {
				return map.isMapReady() && "3".equals(map.getCurFloor().getId());
			}
		});
		assertNotNull(map.getCurFloor());
	}

	/**
	 * The down and up come 50 ms apart at one point. The looper is then drained so click handlers
	 * have run when tap returns.
	 */
	static void tap(View v, Point p) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p.x, p.y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
