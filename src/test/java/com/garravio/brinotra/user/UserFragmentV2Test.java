package com.garravio.brinotra.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.garravio.brinotra.R;
import com.garravio.brinotra.TestServer;
import com.garravio.brinotra.data.UserData;
import com.garravio.brinotra.webview.NewWebViewActivity;
import com.garravio.brinotra.wxc.FruitExchangeActivity;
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
        for (int i = 0; i < 300 && !c.ok(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertTrue(c.ok());
    }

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
        host.getSupportFragmentManager().executePendingTransactions();
        return host.getSupportFragmentManager().findFragmentById(R.id.main_user).getView();
    }

    private View showSignedIn() throws InterruptedException {
        UserData.setUserToken(RuntimeEnvironment.getApplication(), TestServer.token("13800000001", "123456"));
        final View v = show();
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
        assertEquals(1000, next.requestCode);
    }

    @Test
    public void afterLoginTheProfileAndCardShowTheUser() throws Exception {
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_phone)).setText("13800000001");
        ((EditText) login.findViewById(R.id.login_password)).setText("000000");
        login.findViewById(R.id.login_submit).performClick();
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
        assertEquals("金卡: 示例金卡", text(v, R.id.my_card_number));
        assertEquals("示例购物中心 金卡", text(v, R.id.my_card_v2));
        assertNotNull(((ImageView) v.findViewById(R.id.qr_img)).getDrawable());
        // the avatar, fetched at 75x75 and rounded, replaces the 8 px placeholder
        final ImageView avatar = (ImageView) v.findViewById(R.id.my_avatar_v2);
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
        assertTrue(sent("com.brinotra.signout"));
    }

    @Test
    public void configuredOffRowsAndEmptySectionsAreHidden() {
        View v = show();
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
        await(() -> shadowOf(host).peekNextStartedActivity() != null);
        Intent web = shadowOf(host).getNextStartedActivity();
        assertEquals(NewWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("url").endsWith("lapp/Game/OrderList?uid=1"));
    }
}
