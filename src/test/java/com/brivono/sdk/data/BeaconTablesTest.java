package com.brivono.sdk.data;

import static com.garravio.brinotra.location.BluetoothLocationTest.beacon;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.brivono.sdk.config.BrinotraLocationConfig;
import com.brivono.sdk.util.FileUtils;
import com.garravio.brinotra.TestServer;
import com.garravio.brinotra.location.bean.AbsorptionInfo;
import com.garravio.brinotra.location.bean.LocBeaconInfo;
import com.garravio.brinotra.util.Common;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class BeaconTablesTest {

    @Test
    public void beaconAndPathTablesAreDownloadedAndCachedEvenOverAnEmptyCacheFile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestServer.start();
        String mid = Common.getMid(app);
        BrinotraLocationConfig.setContext(app);
        BrinotraLocationConfig.setMid(mid);
        final File cache = new File(FileUtils.getBtConfPath() + mid + "_bleConf.json");
        // Truncates the cache to zero bytes; an empty file must not count as a table.
        new FileOutputStream(cache).close();
        final AtomicReference<HashMap<String, LocBeaconInfo>> beacons = new AtomicReference<>();
        final AtomicReference<HashSet<String>> keys = new AtomicReference<>();
        final AtomicReference<HashMap<Integer, AbsorptionInfo>> paths = new AtomicReference<>();

        new BeaconsData().init((rssi, set, map) -> {
            keys.set(set);
            beacons.set(map);
        });
        AdsorptionData.getInstance().init(paths::set);
        // cache.length() > 0 shows the downloaded table was saved over the empty file.
        TestServer.await(() -> beacons.get() != null && paths.get() != null && cache.length() > 0);

        // stubs/server/mall.json: beacon major 10 minor 201 at (150, 300) on floor 2
        LocBeaconInfo b = beacons.get().get("10:201");
        assertEquals(2, b.getFid());
        assertEquals(150, b.getBeanconX(), 0);
        assertEquals(-59, b.getOneMeterRssiA(), 0);
        // A key is the UUID followed directly by the major, with no separator.
        assertTrue(keys.get().contains("FDA50693-A4E2-4FB1-AFCF-C6EB07647825" + 10));
        // the corridor path of floor 2, sorted by x
        double[][] path = paths.get().get(2).getFloorPath();
        assertEquals(40, path[0][0], 0);
        assertEquals(300, path[0][1], 0);
    }

    @Test
    public void aCachedTableWithoutCalibrationGivesWayToTheServersTable() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestServer.start();
        String mid = Common.getMid(app);
        BrinotraLocationConfig.setContext(app);
        BrinotraLocationConfig.setMid(mid);
        // This cached table lacks oneMeterRssiA and attenuationFactorN; reading it must not throw,
        // and the server's table takes over.
        FileOutputStream out = new FileOutputStream(FileUtils.getBtConfPath() + mid + "_bleConf.json");
        out.write(("{rssiLowerLimit:-95,floor:[{floorID:2,y_length:50,bluetooth_group:[" + beacon(10, 201, 150, 300)
                + "]}]}").getBytes("UTF-8"));
        out.close();
        final AtomicReference<Throwable> crash = new AtomicReference<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // A crash on the loader's thread would not fail the test by itself, so the default handler
        // records it. The handler is JVM-wide, hence the restore in finally.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash.set(e));
        try {
            final AtomicReference<HashMap<String, LocBeaconInfo>> beacons = new AtomicReference<>();
            new BeaconsData().init((rssi, set, map) -> beacons.set(map));
            TestServer.await(() -> beacons.get() != null);
            assertNull(crash.get()); // the cached table is passed over, its reading thread does not die
            assertEquals(-59, beacons.get().values().iterator().next().getOneMeterRssiA(), 0);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    @Test
    public void beaconsWhoseMajorAndMinorRunTogetherAlikeKeepTheirOwnEntries() throws Exception {
        TestServer.start();
        BrinotraLocationConfig.setContext(RuntimeEnvironment.getApplication());
        BrinotraLocationConfig.setMid("9"); // unknown to the mall server stand-in: the cached table is used
        FileOutputStream out = new FileOutputStream(FileUtils.getBtConfPath() + "9_bleConf.json");
        // Joined without a separator, major 1 minor 23 and major 12 minor 3 would both read "123";
        // two entries show the keys keep them apart.
        out.write(("{oneMeterRssiA:'-59',attenuationFactorN:'2',rssiLowerLimit:-90,mallID:9,floor:[{floorID:1,"
                + "y_length:50,bluetooth_group:[" + beacon(1, 23, 0, 0) + "," + beacon(12, 3, 20, 0) + "]}]}")
                .getBytes("UTF-8"));
        out.close();
        final AtomicReference<HashMap<String, LocBeaconInfo>> beacons = new AtomicReference<>();
        new BeaconsData().init((rssi, set, map) -> beacons.set(map));
        TestServer.await(() -> beacons.get() != null);
        assertEquals(2, beacons.get().size()); // major 1 minor 23 and major 12 minor 3
    }

    @Test
    public void aSavedFileIsWrittenWithoutTheMainThread() throws Exception {
        BrinotraLocationConfig.setContext(RuntimeEnvironment.getApplication());
        File f = new File(FileUtils.getBtConfPath() + "saved.json");
        f.delete();
        new FileUtils().saveFile(f, "{}");
        // Polls up to 250 x 20 ms = 5 s without idling the main looper, so the write must happen
        // on another thread.
        for (int i = 0; i < 250 && f.length() == 0; i++) {
            Thread.sleep(20); // the main looper is left idle meanwhile
        }
        // "{}" is two bytes.
        assertEquals(2, f.length());
    }
}
