package com.garravio.brinotra.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothAdapter;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.widget.EditText;
import android.widget.ListView;

import com.brinotra.map.config.AppContext;
import com.brivono.sdk.util.FileUtils;
import com.garravio.brinotra.R;
import com.garravio.brinotra.TestServer;
import com.garravio.brinotra.config.LocationTypeConfig;
import com.garravio.brinotra.location.BluetoothLocationTest;
import com.garravio.brinotra.location.LocationMgr;
import com.garravio.brinotra.location.util.LocationEnum;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;

/**
 * StartPathPlanningActivity: filling the start from an indoor fix or from search, and what it
 * returns.
 */
@RunWith(RobolectricTestRunner.class)
public class StartPathPlanningActivityTest {
	private Application app;

	@Before
	public void setUp() {
		TestServer.start();
		app = RuntimeEnvironment.getApplication();
		// With Wi-Fi off, the screen does not fill the start from a location, so tests choose it
		// themselves.
		AppContext.init(app, Common.getMid(app), "" + Common.checkMall(app), Constant.getApi(), false);
		// no Wi-Fi: the start is not filled from a location
		((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
	}

	@Test
	public void indoorFixFillsTheStartAndEnablesTheButton() throws Exception {
		// as BluetoothLocationTest: mall 7's beacon table, the phone hears its beacons at (6, 8)
		final ShadowBluetoothAdapter bt = shadowOf(BluetoothAdapter.getDefaultAdapter());
		bt.setEnabled(true);
		LocationEnum.LocationType type = LocationTypeConfig.getLocationType(app);
		// Any server an earlier test left is destroyed first, so mall 7's config is the one
		// loaded.
		LocationMgr.getInstance().destroyLocationServer(app, type);
		LocationMgr.getInstance().initConfig(app, "7", type, Constant.getApi());
		// Like CloudPositionTest, the table goes on disk between initConfig and
		// initLocationServer.
		FileOutputStream out = new FileOutputStream(FileUtils.getBtConfPath() + "7_bleConf.json");
		out.write(BluetoothLocationTest.TABLE.getBytes("UTF-8"));
		out.close();
		LocationMgr.getInstance().initLocationServer(app, "7", type);
		((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(true);

		// Wi-Fi is back on before the screen opens, so this screen may fill the start from the
		// beacon fix.
		StartPathPlanningActivity p = Robolectric.buildActivity(StartPathPlanningActivity.class,
				new Intent(app, StartPathPlanningActivity.class).putExtra("map_choosed_point",
						"北岸男装@@150.0@@145.0@@3@@未知@@未知@@2F")).setup().get();
		final EditText start = (EditText) p.findViewById(R.id.input_start_point_edit_start_path_planning_activity);
		TestServer.await(new Callable<Boolean>() {
			public Boolean call() {
				// Beacons are heard on every poll, so adverts keep arriving until a fix fills the
				// start.
				BluetoothLocationTest.hear(bt);
				return start.getText().length() > 0;
			}
		});
		// An indoor fix fills in the "my position" text, not a shop name, and makes the start
		// button clickable.
		assertEquals(p.getString(R.string.my_position_str), start.getText().toString());
		assertTrue(p.findViewById(R.id.start_btn_start_path_planning_activity).isClickable());
	}

	/** Opens the search the planner started, types the name and picks the first match. */
	private Intent search(Intent started, String name) throws Exception {
		final MapSearchActivity s = Robolectric.buildActivity(MapSearchActivity.class, started).setup().get();
		final ListView list = (ListView) s.findViewById(R.id.map_search_list);
		TestServer.await(new Callable<Boolean>() {
			public Boolean call() {
				return list.getCount() > 0;
			}
		});
		((EditText) s.findViewById(R.id.map_search_input)).setText(name);
		// The typed name must narrow the list to exactly one match, or the pick below would be
		// ambiguous.
		assertEquals(1, list.getCount());
		list.performItemClick(null, 0, 0);
		assertEquals(MapSearchActivity.MAP_SEARCH, shadowOf(s).getResultCode());
		return shadowOf(s).getResultIntent();
	}

	@Test
	public void startChosenBySearchIsReturnedWithTheDestination() throws Exception {
		String dest = "北岸男装@@150.0@@145.0@@3@@未知@@未知@@2F";
		StartPathPlanningActivity p = Robolectric.buildActivity(StartPathPlanningActivity.class,
				new Intent(app, StartPathPlanningActivity.class).putExtra("map_choosed_point", dest)).setup().get();
		EditText start = (EditText) p.findViewById(R.id.input_start_point_edit_start_path_planning_activity);
		// The start button stays unclickable until a start is chosen.
		assertFalse(p.findViewById(R.id.start_btn_start_path_planning_activity).isClickable());

		start.performClick();
		Intent asked = shadowOf(p).getNextStartedActivity();
		assertEquals(MapSearchActivity.class.getName(), asked.getComponent().getClassName());
		assertTrue(asked.getBooleanExtra("isStart", false));
		// The search's own result code and intent are handed back, as the framework would deliver
		// them.
		shadowOf(p).receiveResult(asked, MapSearchActivity.MAP_SEARCH, search(asked, "青衫"));
		assertEquals("青衫服饰", start.getText().toString());

		// a start named like the destination is refused and the chosen start kept
		start.performClick();
		asked = shadowOf(p).getNextStartedActivity();
		shadowOf(p).receiveResult(asked, MapSearchActivity.MAP_SEARCH, search(asked, "北岸"));
		assertEquals("青衫服饰", start.getText().toString());

		assertTrue(p.findViewById(R.id.start_btn_start_path_planning_activity).performClick());
		assertEquals(StartPathPlanningActivity.PLANNING_CODE, shadowOf(p).getResultCode());
		Intent result = shadowOf(p).getResultIntent();
		// Built from the searched shop: floor 2, and 未知 as the last field where the route test's
		// start carries 1F.
		assertEquals("青衫服饰@@150.0@@145.0@@2@@未知@@未知@@未知", result.getStringExtra("start_point"));
		assertEquals(dest, result.getStringExtra("stop_point"));
	}
}
