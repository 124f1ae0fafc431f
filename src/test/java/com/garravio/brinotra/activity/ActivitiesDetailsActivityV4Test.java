package com.garravio.brinotra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garravio.brinotra.R;
import com.garravio.brinotra.TestServer;
import com.garravio.brinotra.data.UserData;
import com.garravio.brinotra.user.preferential.MyPreferentialDetailsActivityV3;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.WebAPI;
import com.sun.net.httpserver.HttpServer;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ActivitiesDetailsActivityV4Test {

    private ActivitiesDetailsActivityV4 open(int pid) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivitiesDetailsActivityV4.class).putExtra("pid", pid);
        final ActivitiesDetailsActivityV4 a = Robolectric.buildActivity(ActivitiesDetailsActivityV4.class, intent).setup().get();
        // A child in ticket_layout means the page's coupon data has arrived from the server.
        TestServer.await(() -> ((LinearLayout) a.findViewById(R.id.ticket_layout)).getChildCount() > 0);
        return a;
    }

    @Before
    public void setUp() {
        // Reset first so the signed-in user starts with 30 fruit and holds no coupons, whatever
        // earlier tests did.
        TestServer.reset();
        UserData.setUserToken(RuntimeEnvironment.getApplication(), TestServer.token("13800000001", "123456"));
    }

    @Test
    public void claimingACouponCostsItsFruit() throws Exception {
        ActivitiesDetailsActivityV4 a = open(102);
        assertEquals("周末亲子嘉年华", a.name.getText().toString());
        assertEquals(1, ((LinearLayout) a.findViewById(R.id.webview_layout)).getChildCount()); // rich text
        ((LinearLayout) a.findViewById(R.id.ticket_layout)).getChildAt(0).performClick();
        // this mall (185) pays in fruit: the user's 30 against the coupon's 20
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        String msg = shadowOf(confirm).getMessage().toString();
        // Only checks that both amounts appear, not the wording around them.
        assertTrue(msg, msg.contains("30.0") && msg.contains("20"));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestServer.await(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent ticket = shadowOf(a).getNextStartedActivity();
        assertEquals(MyPreferentialDetailsActivityV3.class.getName(), ticket.getComponent().getClassName());
        assertTrue(ticket.getIntExtra("cid", 0) > 0);

        // the user's fruit went down by the cost, and the reopened coupon shows it is held
        final String[] got = new String[1];
        WebAPI.getInstance(a).requestPost(Constant.ACORN_DETAILS, new HashMap<String, String>(), r -> got[0] = r, e -> { });
        TestServer.await(() -> got[0] != null);
        // 30 - 20 = 10 left after the claim.
        assertEquals(10, new JSONObject(got[0]).getJSONObject("d").getInt("acornCount"));
        ActivitiesDetailsActivityV4 again = open(102);
        TextView state = (TextView) ((LinearLayout) again.findViewById(R.id.ticket_layout)).getChildAt(0)
                .findViewById(R.id.ticket_state);
        assertEquals("已领取", state.getText().toString());
    }

    @Test
    public void aClaimAnsweredWithAWebPageClosesItsProgressDialog() throws Exception {
        ActivitiesDetailsActivityV4 a = open(102);
        // Swapped in after the page opened, so only the claim gets the page.
        HttpServer page = TestServer.answerAllWith("<html>Wi-Fi login</html>");
        try {
            ((LinearLayout) a.findViewById(R.id.ticket_layout)).getChildAt(0).performClick();
            AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
            confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle(); // the button's listener runs from the looper
            final Dialog progress = ShadowDialog.getLatestDialog();
            // The progress dialog must be a new one, not the confirm dialog.
            assertNotSame(confirm, progress);
            // The non-JSON answer must still close it, or await times out.
            TestServer.await(() -> !progress.isShowing());
        } finally {
            page.stop(0);
            // Points the app back at the shared server for later tests.
            TestServer.start();
        }
    }

    @Test
    public void shareRecordsThePostWithItsTextAndLink() throws Exception {
        ActivitiesDetailsActivityV4 a = open(101);
        a.findViewById(R.id.new_share).performClick();
        AlertDialog channels = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(channels).clickOnItem(2); // 微信好友
        List<String[]> posts = UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL).getEntity().getPosts();
        // The last post holds platform, text and link, in that order.
        String[] post = posts.get(posts.size() - 1);
        assertEquals("WEIXIN", post[0]);
        assertEquals("春季新品发布会 - 示例购物中心", post[1]);
        assertTrue(post[2].endsWith("lapp/promotion?pid=101"));
    }
}
