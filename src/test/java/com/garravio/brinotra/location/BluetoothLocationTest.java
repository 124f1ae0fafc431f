package com.garravio.brinotra.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.os.Looper;

import com.brivono.sdk.util.FileUtils;
import com.garravio.brinotra.TestServer;
import com.garravio.brinotra.config.LocationTypeConfig;
import com.garravio.brinotra.location.bean.ApInfo;
import com.garravio.brinotra.location.bean.LocBeaconInfo;
import com.garravio.brinotra.location.bean.LocInfo;
import com.garravio.brinotra.location.interfaces.OnDataChangeListener;
import com.garravio.brinotra.location.util.LocationEnum;
import com.garravio.brinotra.util.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothAdapter;

import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class BluetoothLocationTest {
    private static final String UUID = "FDA50693-A4E2-4FB1-AFCF-C6EB07647825";
    // mall 7 is unknown to the mall server stand-in, so the table placed in the SDK's cache is used:
    // A = -59 dBm at 1 m, n = 2, readings under -90 dBm left out
    public static final String TABLE = "{oneMeterRssiA:'-59',attenuationFactorN:'2',rssiLowerLimit:-90,mallID:7,"
            + "floor:[{floorID:1,y_length:50,bluetooth_group:[" + beacon(1, 101, 0, 0) + "," + beacon(1, 102, 20, 0) + ","
            + beacon(1, 103, 0, 20) + "," + beacon(1, 104, 6, 10) + "]}]}";
    private ShadowBluetoothAdapter bt;

    @Test
    public void threeBeaconsAtKnownPointsGiveAPositionNearTheTrueOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestServer.start();
        bt = shadowOf(BluetoothAdapter.getDefaultAdapter());
        bt.setEnabled(true);
        LocationMgr mgr = LocationMgr.getInstance();
        LocationEnum.LocationType type = LocationTypeConfig.getLocationType(app);
        // the screens of an earlier test may have left the service running (the shop filter's single location)
        mgr.destroyLocationServer(app, type);
        mgr.initConfig(app, "7", type, Constant.getApi());
        FileOutputStream out = new FileOutputStream(FileUtils.getBtConfPath() + "7_bleConf.json");
        out.write(TABLE.getBytes("UTF-8"));
        out.close();
        mgr.initLocationServer(app, "7", type);

        final AtomicReference<LocInfo> nav = new AtomicReference<>();
        mgr.startNavLocation(type, new Fixes() {
            public void onLocationChanged(LocationEnum.LocationStatus status, LocInfo loc) {
                if (status == LocationEnum.LocationStatus.LOCATION_OK)
                    nav.set(loc);
            }
        });
        walkUntil(nav);
        assertNear(nav.get());
        mgr.stopNavLocation(type);
        // Stopping navigation must remove every scan callback.
        assertTrue(bt.getLeScanCallbacks().isEmpty());

        // single location (path planning, shop filter): one fix, then scanning stops by itself
        final AtomicReference<LocInfo> single = new AtomicReference<>();
        SingleLocation.getInstance(app).requestSingleLocation((indoor, loc) -> single.set(indoor ? loc : null));
        // A single request starts scanning by itself.
        assertFalse(bt.getLeScanCallbacks().isEmpty());
        walkUntil(single);
        assertNear(single.get());
        // After one fix the scan callbacks are gone without any stop call.
        assertTrue(bt.getLeScanCallbacks().isEmpty());
    }

    @Test
    public void aStoppedWifiSingleLocationIsToldNothingMore() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestServer.start();
        LocationMgr mgr = LocationMgr.getInstance();
        LocationEnum.LocationType wifi = LocationEnum.LocationType.BRINOTRA_WIFI;
        mgr.destroyLocationServer(app, wifi); // what earlier screens left
        mgr.initConfig(app, "7", wifi, Constant.getApi());
        mgr.initLocationServer(app, "7", wifi);
        final AtomicInteger single = new AtomicInteger();
        final AtomicInteger nav = new AtomicInteger();
        mgr.startSingleLocation(wifi, new Fixes() {
            public void onLocationChanged(LocationEnum.LocationStatus status, LocInfo loc) {
                single.incrementAndGet();
            }
        });
        // Idled once so the single request's answer lands before it is stopped.
        shadowOf(Looper.getMainLooper()).idle();
        mgr.stopSingleLocation(wifi);
        mgr.startNavLocation(wifi, new Fixes() {
            public void onLocationChanged(LocationEnum.LocationStatus status, LocInfo loc) {
                nav.incrementAndGet();
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        // Each listener gets exactly one answer; the stopped single request hears nothing when
        // navigation starts.
        assertEquals(1, nav.get()); // no location server here: one LOCATION_SERVER_ERROR each
        assertEquals(1, single.get());
        mgr.stopNavLocation(wifi);
        mgr.destroyLocationServer(app, wifi);
    }

    private static void assertNear(LocInfo loc) {
        assertEquals(1, loc.getFid());
        assertEquals(7, loc.getMallID());
        // Within 1 m of the phone's true position (6, 8).
        assertEquals(6, loc.getX(), 1.0);
        assertEquals(8, loc.getY(), 1.0);
    }

    /** The phone at (6, 8) hears the beacons at (0,0), (20,0), (0,20) and, weakly, the one at (6,10). */
    private void walkUntil(AtomicReference<LocInfo> fix) throws Exception {
        // Up to 40 rounds of 250 ms, about 10 s, each hearing every beacon once.
        for (int i = 0; i < 40 && fix.get() == null; i++) {
            hear(bt);
            Thread.sleep(250);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** One round of what the phone at (6, 8) hears. */
    public static void hear(ShadowBluetoothAdapter bt) {
        for (BluetoothAdapter.LeScanCallback cb : bt.getLeScanCallbacks()) {
            // From (6, 8): 10 m to (0, 0) gives -79 dBm; about 16.1 m to (20, 0) gives -83; about
            // 13.4 m to (0, 20) gives -82.
            cb.onLeScan(null, rssi(10), ad(1, 101));
            cb.onLeScan(null, rssi(Math.hypot(14, 8)), ad(1, 102));
            cb.onLeScan(null, rssi(Math.hypot(6, 12)), ad(1, 103));
            // Beacon 104 is only 2 m away, but -93 is under the table's -90 limit, so this reading
            // is meant to be left out.
            cb.onLeScan(null, -93, ad(1, 104));
        }
    }

    private static int rssi(double metres) {
        // Log-distance with A = -59 and n = 2: rssi = -59 - 20 log10(d), so 10 m gives -79.
        return (int) Math.round(-59 - 20 * Math.log10(metres));
    }

    /** An iBeacon advertisement: flags, then the Apple frame with UUID, major, minor, power. */
    public static byte[] ad(int major, int minor) {
        byte[] b = new byte[30];
        byte[] head = { 2, 1, 6, 26, (byte) 0xff, 0x4c, 0, 2, 0x15 };
        System.arraycopy(head, 0, b, 0, head.length);
        String hex = UUID.replace("-", "");
        // The 16 UUID bytes fill positions 9 to 24 in order.
        for (int i = 0; i < 16; i++)
            b[9 + i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        // Only the major's low byte is written and byte 25 stays 0, so major must be 0 to 255;
        // minor fills 27 and 28, high byte first.
        b[26] = (byte) major;
        b[27] = (byte) (minor >> 8);
        b[28] = (byte) minor;
        // The same -59 as the table's one-metre value.
        b[29] = (byte) -59;
        return b;
    }

    public static String beacon(int major, int minor, int x, int y) {
        return "{x:" + x + ",y:" + y + ",major:" + major + ",minor:" + minor + ",UUID:'" + UUID + "'}";
    }

    /**
     * Empty defaults so each test overrides only onLocationChanged.
     */
    public abstract static class Fixes implements OnDataChangeListener {
        public void onLocation(float x, float y) {}
        public void onLocationInertialChanged(float x, float y) {}
        public void onDontCorrectingInertialChanged(float x, float y) {}
        public void onAngleChanged(float angle) {}
        public void onScanBeaconList(List<LocBeaconInfo> list, String s) {}
        public void onScanAPList(List<ApInfo> list, String s) {}
    }
}
