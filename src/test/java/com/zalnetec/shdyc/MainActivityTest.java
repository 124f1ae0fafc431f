package com.zalnetec.shdyc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TabWidget;
import android.widget.TextView;

import com.garravio.brinotra.TestServer;
import com.garravio.brinotra.data.UserData;
import com.garravio.brinotra.preferential.PreferentialDetailsActivityV3;
import com.garravio.brinotra.qr.CaptureActivity;
import com.garravio.brinotra.receiver.Receiver;
import com.garravio.brinotra.shop.v3.ShopDetailsActivity;
import com.garravio.brinotra.user.LoginActivity;
import com.garravio.brinotra.user.UserFragmentV2;
import com.garravio.brinotra.widget.home.HomeWidgetUtil;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zalnetec.shdyc.activies.ActivitiesFragment;
import com.zalnetec.shdyc.brand.BrandFragment;
import com.zalnetec.shdyc.home.HomeFragmentV2;
import com.zalnetec.shdyc.member.MemberFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The launcher as the app starts it, on the mall stand-in's data. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.Spec.class})
public class MainActivityTest {

    // Kept so tests can drive the lifecycle with recreate, pause, newIntent and resume.
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void start() throws Exception {
        // The reset comes before the activity is built, so every test starts from the same data.
        TestServer.reset();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        // left_text2 in the home header shows the mall name once the mall info has loaded. Setup
        // ends only after that first load.
        final TextView name = (TextView) main.findViewById(R.id.main_home).findViewById(R.id.left_text2);
        TestServer.await(() -> "示例购物中心".equals(name.getText().toString()));
    }

    private Fragment shown(int frame) {
        View v = main.findViewById(frame);
        // The frame's visibility shows that the tab is current. A fragment found by id alone would
        // not prove it is on screen.
        assertEquals(View.VISIBLE, v.getVisibility());
        return main.getSupportFragmentManager().findFragmentById(frame);
    }

    private void tab(int index) {
        ((TabWidget) main.findViewById(android.R.id.tabs)).getChildTabViewAt(index).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void bringBack(Intent intent) {
        controller.pause().newIntent(intent).resume(); // as the system brings a running screen back
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startShowsTheHomeAndTheGuideGoesOnItsButton() {
        assertTrue(shown(R.id.main_home) instanceof HomeFragmentV2);
        // Five tabs by index: 0 home, 1 activities, 2 brand, 3 member, 4 user.
        assertEquals(5, ((TabWidget) main.findViewById(android.R.id.tabs)).getTabCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.first_view).getVisibility());
        main.findViewById(R.id.first_button).performClick();
        assertEquals(View.GONE, main.findViewById(R.id.first_view).getVisibility());
    }

    @Test
    public void eachTabOpensItsFragmentAndMemberAsksForASignInFirst() {
        tab(1);
        assertTrue(shown(R.id.main_activities) instanceof ActivitiesFragment);
        tab(2);
        assertTrue(shown(R.id.main_brand) instanceof BrandFragment);
        tab(4);
        assertTrue(shown(R.id.main_user) instanceof UserFragmentV2);

        tab(3);
        // Without a token, the member tab starts LoginActivity and the user frame stays shown.
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_user).getVisibility());
        // Once this account's token is saved, the member tab opens directly instead of asking for
        // a sign-in.
        UserData.setUserToken(main, TestServer.token("13800000001", "123456"));
        tab(3);
        assertTrue(shown(R.id.main_member) instanceof MemberFragment);
        tab(0);
        assertTrue(shown(R.id.main_home) instanceof HomeFragmentV2);

        // recreate returns a new activity, so main must be reassigned or later lookups would run
        // on the destroyed one.
        main = controller.recreate().get(); // a rotation starts the tabs afresh
        tab(2);
        assertTrue(shown(R.id.main_brand) instanceof BrandFragment);
        tab(4);
        assertTrue(shown(R.id.main_user) instanceof UserFragmentV2);
    }

    @Test
    public void aScannedCodeOfAShopsActivityOffersTheShop() throws Exception {
        main.findViewById(R.id.main_home).findViewById(R.id.new_share).performClick();
        Intent scan = shadowOf(main).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
        // A 640x480 preview frame (the camera's default size) of the code: its luminance plane.
        String text = "http://127.0.0.1/webview/activity?eid=101&sid=5&msg=spring"; // one code, whatever the port
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        // Frame size: 640*480 = 307200 luminance bytes plus half as many chroma bytes, 460800 in
        // all. Only the luminance plane is written.
        byte[] frame = new byte[640 * 480 * 3 / 2];
        for (int y = 0; y < 480; y++) {
            for (int x = 0; x < 640; x++) {
                // Centres the 300x300 code: (640-300)/2 = 170 and (480-300)/2 = 90.
                boolean dark = x >= 170 && x < 470 && y >= 90 && y < 390 && code.get(x - 170, y - 90);
                frame[y * 640 + x] = (byte) (dark ? 20 : 235);
            }
        }
        // A blank frame holds no code and must not end the capture. This shows that finishing
        // comes from decoding the second frame.
        capture.onPreviewFrame(new byte[640 * 480 * 3 / 2], null);
        assertFalse(capture.isFinishing());
        capture.onPreviewFrame(frame, null);
        assertTrue(capture.isFinishing());
        assertEquals(1234, shadowOf(capture).getResultCode());
        assertEquals(text, shadowOf(capture).getResultIntent().getStringExtra("str"));

        // Hands the capture's result back to main as if it were returning from
        // startActivityForResult.
        shadowOf(main).receiveResult(scan, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The URL's msg parameter becomes the dialog text, and its sid=5 reaches the shop intent
        // below.
        assertEquals("spring", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); // 进入商户详情
        shadowOf(Looper.getMainLooper()).idle();
        Intent shop = shadowOf(main).getNextStartedActivity();
        assertEquals(ShopDetailsActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals(5, shop.getIntExtra("sid", 0));
    }

    @Test
    public void intentsThatBringTheMainScreenBackOpenWhatTheyCarryOnce() {
        bringBack(new Intent().putExtra("gotoUser", true));
        assertTrue(shown(R.id.main_user) instanceof UserFragmentV2);
        // an item of another screen for one of the tabs (StartActivityUtil)
        bringBack(new Intent().putExtra("type", HomeWidgetUtil.ACTIVITIES_LIST));
        assertTrue(shown(R.id.main_activities) instanceof ActivitiesFragment);
        // the tap on a push notification of a shop's promotion (MyPushIntentServiceEx)
        bringBack(new Intent().putExtra("isBeacons", true)
                .putExtra("beaconStr", "{\"m\":1,\"title\":\"甜心烘焙\",\"pid\":203,\"t\":2,\"sid\":7}"));
        // Only this third intent starts an activity; the first two only switch tabs.
        Intent details = shadowOf(main).getNextStartedActivity();
        assertEquals(PreferentialDetailsActivityV3.class.getName(), details.getComponent().getClassName());
        assertEquals(203, details.getIntExtra("pid", 0));
        // Resuming again without a new intent must not reopen the details, so the carried extras
        // are handled once.
        controller.pause().resume();
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void theBroadcastsItListensTo() {
        // a beacon's promotion: asked first, then opened
        main.sendBroadcast(new Intent(Receiver.ACTION_BEACONS).setPackage(main.getPackageName())
                .putExtra("startMainActivity", true)
                .putExtra("data", "{\"title\":\"甜心烘焙\",\"content\":\"蛋糕第二件半价\",\"pid\":203,\"t\":2,\"sid\":7}"));
        // The broadcast is delivered on the main looper, and idling it lets the dialog appear.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("蛋糕第二件半价", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(203, shadowOf(main).getNextStartedActivity().getIntExtra("pid", 0));

        // a sign-in elsewhere: the user tab is made afresh for the signed-in user
        tab(4);
        // Keeps this instance to prove that the login broadcast replaces the user fragment rather
        // than reusing it.
        Fragment before = shown(R.id.main_user);
        UserData.setUserToken(main, TestServer.token("13800000001", "123456"));
        main.sendBroadcast(new Intent(Receiver.ACTION_LOGIN).setPackage(main.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(R.id.main_user) instanceof UserFragmentV2);
        assertTrue(shown(R.id.main_user) != before);
    }

    @Test
    public void backOnceAsksForASecondPress() {
        // The first press is not consumed. It only shows the toast and leaves the activity
        // running.
        assertFalse(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals("再按一次返回键退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
    }
}
