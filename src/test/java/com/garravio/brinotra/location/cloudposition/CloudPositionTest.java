package com.garravio.brinotra.location.cloudposition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.garravio.brinotra.location.BluetoothLocationTest.ad;
import static com.garravio.brinotra.location.BluetoothLocationTest.beacon;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;

import com.brivono.sdk.util.FileUtils;
import com.garravio.brinotra.TestServer;
import com.garravio.brinotra.location.BluetoothLocationTest.Fixes;
import com.garravio.brinotra.location.LocationMgr;
import com.garravio.brinotra.location.bean.LocInfo;
import com.garravio.brinotra.location.util.LocationEnum;
import com.garravio.brinotra.util.Constant;
import com.radiusnetworks.ibeacon.service.BeacoolSensorService;
import com.wellevia.sdk.BeaconInfo;
import com.wellevia.sdk.WelleviaSDKManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Cloud positioning through LocationMgr, with three beacons on floor 3. Network state decides
 * whether the SDK's licence check can reach the server.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudPositionTest {
    private static final LocationEnum.LocationType CLOUD = LocationEnum.LocationType.CLOUD_POSITION_BT;
    private ShadowSensorManager sensors;
    private Sensor compass;

    @Test
    public void cloudPositioningRunsUntilTheLicenceServerRefusesTheKey() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestServer.start();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null); // offline: the licence check waits, positioning runs
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
        // An orientation sensor must exist, because range() asks for each position with a compass
        // event.
        compass = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
        sensors.addSensor(compass);
        // Binding to BeacoolSensorService gets the real service's binder, so the bind succeeds
        // under Robolectric.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BeacoolSensorService.class),
                Robolectric.setupService(BeacoolSensorService.class).onBind(null));

        LocationMgr mgr = LocationMgr.getInstance();
        mgr.initConfig(app, "42", CLOUD, Constant.getApi()); // mall 42 has a cloud positioning account
        // The beacon table is written after initConfig and before initLocationServer. It puts
        // beacons 1 to 3 of group 5 on floor 3, at (10, 10), (30, 10) and (10, 30), the same ids
        // range() advertises.
        FileOutputStream out = new FileOutputStream(FileUtils.getBtConfPath() + "42_bleConf.json");
        out.write(("{oneMeterRssiA:'-59',attenuationFactorN:'2',rssiLowerLimit:-95,mallID:42,floor:[{floorID:3,"
                + "y_length:50,bluetooth_group:[" + beacon(5, 1, 10, 10) + "," + beacon(5, 2, 30, 10) + ","
                + beacon(5, 3, 10, 30) + "]}]}").getBytes("UTF-8"));
        out.close();
        mgr.initLocationServer(app, "42", CLOUD);
        // Background threads get real time here, and their posts to the main looper are run.
        idle(500);
        final AtomicInteger fixes = new AtomicInteger();
        final AtomicReference<LocInfo> last = new AtomicReference<>();
        mgr.startNavLocation(CLOUD, new Fixes() {
            public void onLocationChanged(LocationEnum.LocationStatus status, LocInfo loc) {
                fixes.incrementAndGet();
                last.set(loc);
            }
        });
        idle(500);

        range();
        assertTrue(fixes.get() > 0);
        assertEquals(3, last.get().getFid());
        assertEquals(12, last.get().getX(), 2.5); // the phone at (12, 12), by the beacon at (10, 10)
        assertEquals(12, last.get().getY(), 2.5);

        // two starts of each kind in a row, each with its own listener: every listener is told
        AtomicInteger[] told = { new AtomicInteger(), new AtomicInteger(), new AtomicInteger(), new AtomicInteger() };
        mgr.startNavLocation(CLOUD, counting(told[0]));
        mgr.startNavLocation(CLOUD, counting(told[1]));
        CloudPosition.getInstance().startSingleLocation(counting(told[2]));
        CloudPosition.getInstance().startSingleLocation(counting(told[3]));
        idle(500);
        range();
        for (AtomicInteger n : told) {
            assertTrue(n.get() > 0);
        }
        // Each start is matched by a stop, so stopping twice in a row is exercised too.
        mgr.stopNavLocation(CLOUD);
        mgr.stopNavLocation(CLOUD);
        CloudPosition.getInstance().stopSingleLocation();
        CloudPosition.getInstance().stopSingleLocation();

        shadowOf(cm).setActiveNetworkInfo(network); // online: the next check (within 15 s) is refused
        // The loop runs at most 40 rounds of one looper second each, so up to 40 s pass against
        // the 15 s check. It ends early once the SDK has removed its GPS listener.
        for (int i = 0; i < 40 && !shadowOf(lm).getLocationUpdateListeners().isEmpty(); i++) {
            idle(500);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // one GPS fix a second
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            // The fix carries current wall and elapsed times, so it reads as a fresh fix.
            fix.setTime(System.currentTimeMillis());
            fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf(lm).simulateLocation(fix); // after the refusal the SDK drops its GPS updates
        }
        assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
        int before = fixes.get();
        range();
        assertEquals(before, fixes.get()); // and computes no more positions
    }

    @Test
    public void cloudPositioningStartsWithEveryLocationProviderOff() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // With every provider off, the SDK must start without registering any location listener.
        for (String provider : lm.getAllProviders()) {
            shadowOf(lm).setProviderEnabled(provider, false);
        }
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BeacoolSensorService.class),
                Robolectric.setupService(BeacoolSensorService.class).onBind(null));
        WelleviaSDKManager.WelleviaSDKListener listener = new WelleviaSDKManager.WelleviaSDKListener() {
            public void onSDKWorkStatus(int status) {}
            public BeaconInfo onBLEDeviceScaned(BeaconInfo beacon) {
                return null;
            }
            public void onCalculatePosition(int floor, float x, float y, float direction) {}
            public void onGetAngle(float direction) {}
            public void onWelleviaSDKManagerReady() {}
        };
        WelleviaSDKManager.getSDKManager(app, listener).destroySDKManager(); // one an earlier test left
        WelleviaSDKManager sdk = WelleviaSDKManager.getSDKManager(app, listener);
        try {
            sdk.initSDK(10003, "APP_KEY_PLACEHOLDER_42", 0, 4, 6, 1); // mall 42's account, as LocationMgr gives it
            idle(200);
            assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty()); // no provider to ask
        } finally {
            sdk.destroySDKManager();
        }
    }

    /**
     * A listener that only counts how often it is told.
     */
    private static Fixes counting(final AtomicInteger n) {
        return new Fixes() {
            public void onLocationChanged(LocationEnum.LocationStatus status, LocInfo loc) {
                n.incrementAndGet();
            }
        };
    }

    /** One scan period of the three beacons, then a compass tick that asks for a position. */
    private void range() throws Exception {
        // Every registered scan callback hears the phone at (12, 12). Its distances are 2.83 m,
        // about 18.1 m and about 18.1 m.
        for (BluetoothAdapter.LeScanCallback cb : shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks()) {
            // rssi(2.83) = -60 - 24 × 0.45, about -71 dBm. The far two come to about -90, still
            // above the table's -95 lower limit.
            cb.onLeScan(null, rssi(Math.hypot(2, 2)), ad(5, 1));
            cb.onLeScan(null, rssi(Math.hypot(18, 2)), ad(5, 2));
            cb.onLeScan(null, rssi(Math.hypot(2, 18)), ad(5, 3));
        }
        // 1.1 s of main-looper time lets the scan period end before the compass tick.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(compass)
                .setValues(new float[] { 90, 0, 0 }).setTimestamp(System.nanoTime()).build());
        idle(200);
    }

    private static void idle(int ms) throws InterruptedException {
        // Sleeps in 50 ms steps and drains the main looper after each one. A value that is not a
        // multiple of 50 rounds up, so 120 gives 3 steps, and 0 gives none.
        for (int t = 0; t < ms; t += 50) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The SDK's distance model: 1 m at -60 dBm, 10x the distance every 24 dB. */
    private static int rssi(double metres) {
        // For example, 10 m gives -60 - 24 = -84 dBm, and 2.83 m gives -71.
        return (int) Math.round(-60 - 24 * Math.log10(metres));
    }
}
