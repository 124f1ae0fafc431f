package com.garravio.brinotra.preferential;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.garravio.brinotra.R;
import com.garravio.brinotra.TestServer;
import com.garravio.brinotra.data.UserData;
import com.garravio.brinotra.shop.v3.ShopDetailsActivity;
import com.garravio.brinotra.user.preferential.MyPreferentialDetailsActivityV3;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PreferentialDetailsActivityV3Test {

    /**
     * Depth-first search of the view tree: returns the first EditText found, or null if there is
     * none. The password dialog's field is reached this way rather than by id.
     */
    private static EditText editOf(View v) {
        if (v instanceof EditText) {
            return (EditText) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText e = editOf(((ViewGroup) v).getChildAt(i));
                if (e != null) {
                    return e;
                }
            }
        }
        return null;
    }

    /** 13800000001 signed in, promotion 201 open with its coupons shown. */
    private static PreferentialDetailsActivityV3 open() throws Exception {
        // Clears the server's state so that a coupon claimed in one test does not carry into the
        // next.
        TestServer.reset();
        UserData.setUserToken(RuntimeEnvironment.getApplication(), TestServer.token("13800000001", "123456"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PreferentialDetailsActivityV3.class).putExtra("pid", 201);
        final PreferentialDetailsActivityV3 a = Robolectric.buildActivity(PreferentialDetailsActivityV3.class, intent).setup().get();
        // The coupon rows are built only when the promotion's answer arrives. The tests click
        // child 0, so at least one row must exist first.
        TestServer.await(() -> ((LinearLayout) a.findViewById(R.id.ticket_layout)).getChildCount() > 0);
        return a;
    }

    @Test
    public void aCouponThatNeedsTheCardPasswordIsClaimedWithIt() throws Exception {
        final PreferentialDetailsActivityV3 a = open();
        final LinearLayout tickets = (LinearLayout) a.findViewById(R.id.ticket_layout);
        assertEquals("川味小馆会员8折", a.name.getText().toString());

        tickets.getChildAt(0).performClick();
        AlertDialog pwd = ShadowAlertDialog.getLatestAlertDialog();
        EditText edit = editOf(pwd.getWindow().getDecorView());
        pwd.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // empty: asked again
        // An empty password sets an error on the field, and the dialog stays open for another try.
        assertEquals(a.getString(R.string.mall_vip_gift_exchange_details_activity_v2_password_not_null), edit.getError().toString());
        edit.setText("000000"); // a wrong card password: the server's message, no coupon
        pwd.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // 10 of 30 fruit
        TestServer.await(() -> "会员卡支付密码错误，请重新输入".equals(ShadowToast.getTextOfLatestToast()));
        // A rejected password must not open the coupon screen.
        assertNull(shadowOf(a).peekNextStartedActivity());

        tickets.getChildAt(0).performClick();
        pwd = ShadowAlertDialog.getLatestAlertDialog();
        editOf(pwd.getWindow().getDecorView()).setText("888888"); // 13800000001's card password
        pwd.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The claim answer comes back off the main thread, so the started activity is polled for
        // rather than read at once.
        TestServer.await(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent ticket = shadowOf(a).getNextStartedActivity();
        assertEquals(MyPreferentialDetailsActivityV3.class.getName(), ticket.getComponent().getClassName());
        // 0 is the default when the extra is missing, so a positive cid shows the server returned
        // a coupon.
        assertTrue(ticket.getIntExtra("cid", 0) > 0);

        // its one shop: "go to shop" opens the shop screen with the shop's sid
        a.findViewById(R.id.goto_shop).performClick();
        Intent shop = shadowOf(a).getNextStartedActivity();
        assertEquals(ShopDetailsActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals(5, shop.getIntExtra("sid", 0));
    }

    @Test
    public void aClaimAnsweredWithAWebPageClosesItsProgressDialog() throws Exception {
        final PreferentialDetailsActivityV3 a = open();
        final LinearLayout tickets = (LinearLayout) a.findViewById(R.id.ticket_layout);
        // From here every request gets an HTML page instead of JSON. The finally block stops this
        // server and restarts the usual one so later tests are not affected.
        HttpServer page = TestServer.answerAllWith("<html>Wi-Fi login</html>");
        try {
            tickets.getChildAt(0).performClick();
            AlertDialog pwd = ShadowAlertDialog.getLatestAlertDialog();
            editOf(pwd.getWindow().getDecorView()).setText("888888");
            pwd.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
            confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle(); // the button's listener runs from the looper
            final Dialog progress = ShadowDialog.getLatestDialog();
            // Until the progress dialog is shown, the latest dialog would still be the confirm
            // dialog.
            assertNotSame(confirm, progress);
            // The progress dialog must close even though the answer cannot be read as a claim
            // result.
            TestServer.await(() -> !progress.isShowing());
        } finally {
            page.stop(0);
            TestServer.start();
        }
    }
}
