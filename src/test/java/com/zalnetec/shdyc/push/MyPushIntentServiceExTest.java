package com.zalnetec.shdyc.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.garravio.brinotra.TestServer;
import com.garravio.brinotra.data.UmengData;
import com.umeng.message.PushAgent;
import com.zalnetec.shdyc.MainActivity;
import com.zalnetec.shdyc.receiver.ShdycPushMessageReceiver;
import com.zalnetec.shdyc.receiver.StartMainActivityReceiver;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyPushIntentServiceExTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void aBeaconSeenByTheScannerEndsInItsShopsNotification() throws Exception {
        // The server runs before the service is created, so the shop lookup the beacon triggers
        // can be answered.
        TestServer.start();
        // Only create() is called; the scan callback is registered by then.
        Robolectric.buildService(MyPushIntentServiceEx.class).create();
        List<ScanCallback> callbacks = new java.util.ArrayList<ScanCallback>(
                shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getScanCallbacks());
        // Exactly one callback, so callbacks.get(0) is the service's own.
        assertEquals(1, callbacks.size());

        // an iBeacon advertisement (Apple manufacturer data 4c 00 02 15, uuid, major, minor, power)
        byte[] record = new byte[30];
        byte[] head = {0x02, 0x01, 0x06, 0x1a, (byte) 0xff, 0x4c, 0x00, 0x02, 0x15};
        System.arraycopy(head, 0, record, 0, head.length);
        Arrays.fill(record, 9, 25, (byte) 0xab);
        record[26] = 10;
        record[28] = 101;
        record[29] = (byte) 0xc5;
        // Signal strength -60, timestamp 0.
        ScanResult seen = new ScanResult(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("C4:BE:84:00:01:01"),
                ScanRecord.parseFromBytes(record), -60, 0);
        // 1 is ScanSettings.CALLBACK_TYPE_ALL_MATCHES.
        callbacks.get(0).onScanResult(1, seen);

        final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is posted only after the server answers, hence the wait.
        TestServer.await(() -> !shadowOf(nm).getAllNotifications().isEmpty());
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        // The notification's PendingIntent is unwrapped to the intent it would start.
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getBooleanExtra("isBeacons", false));
        JSONObject beacon = new JSONObject(open.getStringExtra("beaconStr"));
        // the shop nearest the beacon on floor 1, with its running promotion
        assertTrue(beacon.toString(), Arrays.asList("甜心烘焙", "鲜果超市", "快洗干洗").contains(beacon.optString("title")));
        assertTrue(beacon.optString("content").length() > 0);
    }

    @Test
    public void pushRegistersAndSendsItsTokenThenDeliversMessages() throws Exception {
        TestServer.start();
        new UmengPushUtilEx().startPushServer(app);
        // Registration completes asynchronously; the stored device token stays empty until then.
        TestServer.await(() -> !UmengData.getDeviceToken(app).isEmpty());
        // The token the app keeps must be the push agent's registration id.
        assertEquals(PushAgent.getInstance(app).getRegistrationId(), UmengData.getDeviceToken(app));
        // A delivered message must start MyPushIntentServiceEx, which the lines below check.
        assertTrue(PushAgent.getInstance(app).deliver("{\"title\":\"t\"}"));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(MyPushIntentServiceEx.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void receiversStartMainActivityWithTheBroadcastsExtras() {
        // The "sid" extra must be carried over to MainActivity unchanged.
        Intent click = new Intent("com.baidu.android.pushservice.action.notification.CLICK").putExtra("sid", "7");
        new ShdycPushMessageReceiver().onReceive(app, click);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("7", started.getStringExtra("sid"));

        // a broadcast without extras, and the boot broadcast that starts the push service
        new StartMainActivityReceiver().onReceive(app, new Intent("any"));
        assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // The boot broadcast starts the Baidu push service, which is checked by class name only.
        new ShdycPushMessageReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals("com.baidu.android.pushservice.PushService",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
    }
}
