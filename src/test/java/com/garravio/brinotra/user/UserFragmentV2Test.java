package com.garravio.brinotra.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.garravio.brinotra.R;
import com.garravio.brinotra.TestServer;
import com.garravio.brinotra.data.UserData;
import com.garravio.brinotra.vipcard.MallVipCardQRActivity;
import com.garravio.brinotra.vipcard.MallVipRegisterOrBindActivityV2;
import com.garravio.brinotra.webview.NewWebViewActivity;
import com.garravio.brinotra.wxc.FruitExchangeActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.zalnetec.shdyc.MainActivity;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class UserFragmentV2Test {

    private interface Cond {
        boolean ok();
    }

    private MainActivity host;

    /** Lets Volley's answers (images come batched, 100 ms late) reach the main thread until the condition holds. */
    private static void await(Cond c) throws InterruptedException {
        // Up to 300 rounds. Each round moves the main looper clock by 50 ms, so batched image
        // posts become due, and sleeps 20 ms so network threads can deliver. That is up to 15 s of
        // looper time and at least 6 s of wall time.
        for (int i = 0; i < 300 && !c.ok(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        // Fails the test if the condition never held within the rounds.
        assertTrue(c.ok());
    }

    /**
     * True if the app sent any broadcast with this action during the test.
     */
    private static boolean sent(String action) {
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (action.equals(i.getAction())) {
                return true;
            }
        }
        return false;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The user tab as the app hosts it: MainActivity's tab "我的". */
    private View show() {
        host = Robolectric.buildActivity(MainActivity.class).setup().get();
        host.setFragment(MainActivity.user, true);
        // Runs the fragment switch at once so the fragment's view exists when it is looked up.
        host.getSupportFragmentManager().executePendingTransactions();
        return host.getSupportFragmentManager().findFragmentById(R.id.main_user).getView();
    }

    private View showSignedIn() throws InterruptedException {
        UserData.setUserToken(RuntimeEnvironment.getApplication(), TestServer.token("13800000001", "123456"));
        final View v = show();
        // The name and the message count come from separate answers, so both are awaited.
        await(() -> "张三先生".equals(text(v, R.id.my_name_v2)) && "2".equals(text(v, R.id.my_msg_number)));
        return v;
    }

    @Before
    public void setUp() {
        TestServer.reset();
    }

    @Test
    public void signedOutRowTapOpensTheLogin() {
        View v = show();
        assertEquals(View.GONE, v.findViewById(R.id.exit_login).getVisibility());
        v.findViewById(R.id.my_msg_layout).performClick();
        ShadowActivity.IntentForResult next = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), next.intent.getComponent().getClassName());
        // Login is started with request code 1000, the same code the login screen finishes with.
        assertEquals(1000, next.requestCode);
    }

    @Test
    public void afterLoginTheProfileAndCardShowTheUser() throws Exception {
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_phone)).setText("13800000001");
        ((EditText) login.findViewById(R.id.login_password)).setText("000000");
        login.findViewById(R.id.login_submit).performClick();
        // Waits for any toast first, then checks that it is the wrong-password message.
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(login.getString(R.string.checkcallback_name_and_password_worry), ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());

        ((EditText) login.findViewById(R.id.login_password)).setText("123456");
        login.findViewById(R.id.login_submit).performClick();
        await(login::isFinishing);
        assertEquals(1000, shadowOf(login).getResultCode());
        assertTrue(sent("com.brinotra.login"));

        final View v = show();
        // mall 185 (this app) names the user with the title the sex gives
        await(() -> "张三先生".equals(text(v, R.id.my_name_v2)) && "2".equals(text(v, R.id.my_follow_number)));
        assertEquals(View.VISIBLE, v.findViewById(R.id.exit_login).getVisibility());
        assertEquals(View.VISIBLE, v.findViewById(R.id.vipcard_con).getVisibility());
        // Shows card level and number, taken from the card of the signed-in user.
        assertEquals("金卡: 880012345", text(v, R.id.my_card_number));
        assertEquals("示例购物中心 金卡", text(v, R.id.my_card_v2));
        assertNotNull(((ImageView) v.findViewById(R.id.qr_img)).getDrawable());
        // the QR button: the card number's QR code, on a screen of its own
        v.findViewById(R.id.qr_img_show).performClick();
        MallVipCardQRActivity qr = Robolectric.buildActivity(MallVipCardQRActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        Bitmap b = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.card_qr_img)).getDrawable()).getBitmap();
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        assertEquals("880012345", new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText());
        // the avatar, fetched at 75x75 and rounded, replaces the 8 px placeholder
        final ImageView avatar = (ImageView) v.findViewById(R.id.my_avatar_v2);
        // A width of 75 shows the fetched avatar has replaced the 8 px placeholder.
        await(() -> ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == 75);
    }

    @Test
    public void logoutClearsTheUser() throws Exception {
        View v = showSignedIn();
        v.findViewById(R.id.exit_login).performClick();
        assertEquals("", UserData.getUserToken(host));
        assertEquals(host.getString(R.string.user_fragment_v6_sign_in), text(v, R.id.my_name_v2));
        assertEquals("-", text(v, R.id.my_msg_number));
        assertEquals("", text(v, R.id.my_card_number));
        assertEquals("", text(v, R.id.my_point_query_count_v3));
        assertEquals(View.GONE, v.findViewById(R.id.vipcard_con).getVisibility());
        assertEquals(View.GONE, v.findViewById(R.id.exit_login).getVisibility());
        assertEquals("签到", text(v, R.id.sign_text));
        assertTrue(sent("com.brinotra.signout"));
    }

    /** The screen the host started for a result, built; its answer goes back to the host as Android would. */
    private <T extends android.app.Activity> T started(Class<T> type) {
        // Peeks rather than takes, so answer() can still take the same intent afterwards.
        ShadowActivity.IntentForResult next = shadowOf(host).peekNextStartedActivityForResult();
        assertEquals(type.getName(), next.intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, next.intent).setup().get();
    }

    private View answer(android.app.Activity a) {
        // Takes the intent the host started and delivers the built screen's result code and data
        // for it.
        shadowOf(host).receiveResult(shadowOf(host).getNextStartedActivityForResult().intent,
                shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
        host.getSupportFragmentManager().executePendingTransactions();
        // The tab's view is looked up again after the result rather than reused from before.
        return host.getSupportFragmentManager().findFragmentById(R.id.main_user).getView();
    }

    @Test
    public void accountScreenChangesTheNicknameAndSignsOut() throws Exception {
        UserData.setUserToken(RuntimeEnvironment.getApplication(), TestServer.token("13800000002", "654321"));
        final View v = show();
        await(() -> "阿四".equals(text(v, R.id.my_name_v2))); // no card: mall 185 shows the nickname
        v.findViewById(R.id.my_avatar_layout_v2).performClick();
        final AccountActivity account = started(AccountActivity.class);
        await(() -> "手机号：13800000002".equals(text(account.getWindow().getDecorView(), R.id.account_phone)));
        assertEquals("阿四", text(account.getWindow().getDecorView(), R.id.account_nickname));
        ((EditText) account.findViewById(R.id.account_nickname)).setText("小张"); // the other user's
        account.findViewById(R.id.account_save).performClick();
        // A nickname another user holds gets the server's message, and the screen stays open.
        await(() -> "该昵称已被使用".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) account.findViewById(R.id.account_nickname)).setText("四哥");
        account.findViewById(R.id.account_save).performClick();
        await(account::isFinishing);
        // MODIFY is the result that makes the tab show the new nickname.
        assertEquals(AccountActivity.MODIFY, shadowOf(account).getResultCode());
        final View renamed = answer(account);
        await(() -> "四哥".equals(text(renamed, R.id.my_name_v2)));

        renamed.findViewById(R.id.my_avatar_layout_v2).performClick();
        AccountActivity again = started(AccountActivity.class);
        again.findViewById(R.id.account_logout).performClick();
        assertEquals(AccountActivity.LOGIN_OUT, shadowOf(again).getResultCode());
        assertEquals("", UserData.getUserToken(host));
        assertEquals(host.getString(R.string.user_fragment_v6_sign_in), text(answer(again), R.id.my_name_v2));
    }

    @Test
    public void bindingADeskCardShowsItOnTheTab() throws Exception {
        UserData.setUserToken(RuntimeEnvironment.getApplication(), TestServer.token("13800000002", "654321"));
        final View v = show();
        await(() -> v.findViewById(R.id.bind_card).isShown());
        v.findViewById(R.id.bind_card).performClick();
        final MallVipRegisterOrBindActivityV2 bind = started(MallVipRegisterOrBindActivityV2.class);
        ((EditText) bind.findViewById(R.id.mall_vip_card_number)).setText("880000000");
        bind.findViewById(R.id.mall_vip_submit).performClick();
        await(() -> "会员卡不存在，请核对卡号".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(bind.isFinishing());
        ((EditText) bind.findViewById(R.id.mall_vip_card_number)).setText("880054321");
        bind.findViewById(R.id.mall_vip_submit).performClick();
        await(bind::isFinishing);
        // A successful bind finishes with result code 1911.
        assertEquals(1911, shadowOf(bind).getResultCode());
        final View tab = answer(bind);
        await(() -> "银卡: 880054321".equals(text(tab, R.id.my_card_number)));
    }

    @Test
    public void configuredOffRowsAndEmptySectionsAreHidden() {
        View v = show();
        // These rows are hidden or shown by the app's configuration, whether or not the user is
        // signed in.
        assertEquals(View.GONE, v.findViewById(R.id.my_consume_point_layout_v3).getVisibility());
        assertEquals(View.VISIBLE, v.findViewById(R.id.my_consume_log_layout_v2).getVisibility());
        assertEquals("消费记录", text(v, R.id.my_consume_point_query_text));
        assertEquals(View.GONE, v.findViewById(R.id.my_appointment).getVisibility());
    }

    @Test
    public void lotteryAndFruitRowsOpenTheirPages() throws Exception {
        View v = showSignedIn();
        v.findViewById(R.id.giftexchange_layout_v3).performClick();
        assertEquals(FruitExchangeActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        v.findViewById(R.id.my_lottery_ticket_layout_v3).performClick();
        // The lottery page's url is built from a request, so the start is awaited. uid=1 is the
        // signed-in user's id.
        await(() -> shadowOf(host).peekNextStartedActivity() != null);
        Intent web = shadowOf(host).getNextStartedActivity();
        assertEquals(NewWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("url").endsWith("lapp/Game/OrderList?uid=1"));
    }
}
