package com.garravio.brinotra.wxc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import com.garravio.brinotra.R;
import com.garravio.brinotra.TestServer;
import com.garravio.brinotra.data.UserData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class FruitExchangeActivityTest {

    @Test
    public void anAmountOverTheLimitIsRefusedAndOneWithinItIsExchanged() throws Exception {
        // The balances asserted below (30.0 fruits, 1200.0 points) depend on the server starting
        // from its initial state.
        TestServer.reset();
        UserData.setUserToken(RuntimeEnvironment.getApplication(), TestServer.token("13800000001", "123456"));
        final FruitExchangeActivity a = Robolectric.buildActivity(FruitExchangeActivity.class).setup().get();
        final TextView member = (TextView) a.findViewById(R.id.my_member);
        final TextView myXg = (TextView) a.findViewById(R.id.my_xg);
        // The balances load asynchronously; wait for the fruit count before reading the member
        // line.
        TestServer.await(() -> "30.0".equals(myXg.getText().toString()));
        assertEquals("示例购物中心  金卡  1200.0积分", member.getText().toString());
        assertEquals("120", ((TextView) a.findViewById(R.id.x_fruit)).getText().toString()); // 1200 points, 10 a fruit

        EditText amount = (EditText) a.findViewById(R.id.input_xg_count);
        TextView exchange = (TextView) a.findViewById(R.id.do_exchange);
        // 121 is one over the limit of 120, so exchange is disabled.
        amount.setText("121");
        assertFalse(exchange.isEnabled());
        // the box steps the same amount; minus stays usable above 0
        amount.setText("0");
        a.findViewById(R.id.add).performClick();
        a.findViewById(R.id.add).performClick();
        a.findViewById(R.id.remove).performClick();
        assertEquals("1", amount.getText().toString());
        assertTrue(a.findViewById(R.id.remove).isEnabled());

        amount.setText("5");
        assertTrue(exchange.isEnabled());
        exchange.performClick();
        TestServer.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog preview = ShadowAlertDialog.getLatestAlertDialog();
        // 5 fruits at 10 points each cost 50 points.
        assertEquals("即将消耗50.0积分\n兑换5.0象果", shadowOf(preview).getMessage().toString().trim());
        preview.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After confirming, fruits go from 30 to 35 and points from 1200 to 1150.
        TestServer.await(() -> "35.0".equals(myXg.getText().toString()));
        assertEquals("示例购物中心  金卡  1150.0积分", member.getText().toString());
    }
}
