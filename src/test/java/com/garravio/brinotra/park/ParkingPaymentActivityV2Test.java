package com.garravio.brinotra.park;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garravio.brinotra.R;
import com.garravio.brinotra.TestServer;
import com.garravio.brinotra.data.UserData;
import com.garravio.brinotra.pay.PaymentListActivityV2;
import com.garravio.brinotra.user.park.MyParkingPaymentListActivity;
import com.garravio.brinotra.util.MallUtil;
import com.garravio.brinotra.util.StartActivityUtil;
import com.garravio.brinotra.vipcard.MallVipRegisterOrBindActivityV2;
import com.garravio.brinotra.widget.home.HomeWidgetUtil;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.uppay.PayActivity;
import com.zalnetec.shdyc.wxapi.WXPayEntryActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * ParkingPaymentActivityV2 against TestServer: the fee lookup, points, coupons and the pay-type
 * answers.
 */
@RunWith(RobolectricTestRunner.class)
public class ParkingPaymentActivityV2Test {

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static Intent plate(String cph) {
        return new Intent(RuntimeEnvironment.getApplication(), ParkingPaymentActivityV2.class).putExtra("parkNumber", cph);
    }

    /** The mall's config loaded as at the app's start, then the screen, with its car, price and pay types shown. */
    private static ParkingPaymentActivityV2 open(Intent intent) throws Exception {
        // A one-element array, because the lambda cannot assign a local flag.
        final boolean[] config = new boolean[1];
        new MallUtil().initMallInfo(RuntimeEnvironment.getApplication(), null, () -> config[0] = true);
        TestServer.await(() -> config[0]);
        final ParkingPaymentActivityV2 a = Robolectric.buildActivity(ParkingPaymentActivityV2.class, intent).setup().get();
        // The screen counts as ready once the plate, the amount due and at least one pay type are
        // shown.
        TestServer.await(() -> text(a, R.id.park_car_number).length() > 0 && text(a, R.id.rich_reequired_to_pay).length() > 0
                && ((LinearLayout) a.findViewById(R.id.my_sale_details_v2_pay_way_list_view)).getChildCount() > 0);
        return a;
    }

    /** Pays by WeChat and returns WeChat's answer to the app's entry screen, as WeChat does. */
    private static void payByWeiXin(ParkingPaymentActivityV2 a) throws Exception {
        ((LinearLayout) a.findViewById(R.id.my_sale_details_v2_pay_way_list_view)).getChildAt(0).performClick(); // 微信支付
        a.findViewById(R.id.submit).performClick();
        // Submitting is asynchronous, so this waits until the pay screen has been started.
        TestServer.await(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent answer = shadowOf(a).getNextStartedActivity();
        assertEquals(WXPayEntryActivity.class.getName(), answer.getComponent().getClassName());
        // Setting up WXPayEntryActivity with the answer delivers WeChat's result to the app.
        Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup();
    }

    @Before
    public void setUp() {
        // A payment persists on the server, so it is reset first, or a car paid in one test would
        // show as paid in the next.
        TestServer.reset();
        UserData.setUserToken(RuntimeEnvironment.getApplication(), TestServer.token("13800000001", "123456"));
        // Both pay types answer unpaid unless a test switches them.
        WXAPIFactory.setAnswerPaid(false);
        PayActivity.setAnswerPaid(false);
    }

    @Test
    public void plateLookupShowsTheCarItsFeeAndThePointsOffer() throws Exception {
        final ParkingPaymentActivityV2 a = open(plate("沪A12345"));
        assertEquals("车牌号：沪A12345", text(a, R.id.park_car_number));
        assertEquals("会员卡号：880012345", text(a, R.id.park_car_vip_card_number));
        assertEquals("示例停车场B2 B2-018", text(a, R.id.park_my_park_name));
        assertEquals("停车时间：1小时35分钟", text(a, R.id.parking_time));
        assertEquals("总        价：10.0元", text(a, R.id.rich_price)); // 2 started hours at 5 yuan
        assertEquals("需支付：10元", text(a, R.id.rich_reequired_to_pay));
        // the member's 1200 points are worth 12 yuan: switched on they cover the fee
        assertEquals("会员卡1000积分抵用10元", text(a, R.id.park_score));
        a.findViewById(R.id.switch_button).performClick();
        TestServer.await(() -> text(a, R.id.rich_reequired_to_pay).equals("需支付：0元"));
    }

    @Test
    public void homeItemOpensTheMembersOwnCar() throws Exception {
        // The home item's intent is opened unchanged, and it must lead to the member's own car,
        // 沪A12345.
        new StartActivityUtil(RuntimeEnvironment.getApplication()).startActivity(
                new JSONObject().put("type", HomeWidgetUtil.PARK_PAYMENT), null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("车牌号：沪A12345", text(open(intent), R.id.park_car_number));
    }

    @Test
    public void moneyPaymentStaysUnpaidUnlessTheStandInAnswersPaid() throws Exception {
        final ParkingPaymentActivityV2 a = open(plate("沪A12345"));
        payByWeiXin(a);
        // An unpaid answer leaves the screen open with a toast, so the same screen can pay again.
        assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
        assertTrue(!a.isFinishing());

        WXAPIFactory.setAnswerPaid(true);
        payByWeiXin(a);
        TestServer.await(() -> a.isFinishing());
        // 200 is the result code of a settled payment.
        assertEquals(200, shadowOf(a).getResultCode());
        assertEquals(MyParkingPaymentListActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // the car is paid: the next lookup says so and nothing is due
        ParkingPaymentActivityV2 again = open(plate("沪A12345"));
        // The next lookup of the same plate sees the payment recorded on the server.
        assertEquals("已缴费，请在15分钟内离场", text(again, R.id.msg));
        assertEquals("需支付：0元", text(again, R.id.rich_reequired_to_pay));
    }

    @Test
    public void unionPayAnswersThroughTheActivityResult() throws Exception {
        PayActivity.setAnswerPaid(true);
        final ParkingPaymentActivityV2 a = open(plate("沪A12345"));
        ((LinearLayout) a.findViewById(R.id.my_sale_details_v2_pay_way_list_view)).getChildAt(2).performClick(); // 银联支付
        a.findViewById(R.id.submit).performClick();
        TestServer.await(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
        Intent pay = shadowOf(a).getNextStartedActivityForResult().intent;
        PayActivity unionPay = Robolectric.buildActivity(PayActivity.class, pay).setup().get();
        // The pay screen's own result code and intent are passed back as the framework would pass
        // them.
        shadowOf(a).receiveResult(pay, shadowOf(unionPay).getResultCode(), shadowOf(unionPay).getResultIntent());
        TestServer.await(() -> a.isFinishing());
        assertEquals(200, shadowOf(a).getResultCode());
    }

    @Test
    public void couponCoveringTheFeeSettlesTheOrderEvenAfterAnUnpaidMoneyAttempt() throws Exception {
        final ParkingPaymentActivityV2 a = open(plate("沪A12345"));
        // The unpaid attempt comes first, so the coupon must settle an order that already saw a
        // money attempt.
        payByWeiXin(a); // answered unpaid
        final LinearLayout coupons = (LinearLayout) a.findViewById(R.id.park_preferential_view);
        TestServer.await(() -> coupons.getChildCount() > 0);
        ((LinearLayout) coupons.getChildAt(0)).getChildAt(0).performClick(); // 10元停车券
        TestServer.await(() -> text(a, R.id.rich_reequired_to_pay).equals("需支付：0元"));
        a.findViewById(R.id.submit).performClick();
        TestServer.await(() -> a.isFinishing());
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertEquals(200, shadowOf(a).getResultCode());
        // A used coupon no longer shows on the next lookup.
        assertEquals(View.GONE, open(plate("沪A12345")).findViewById(R.id.park_preferential_lin).getVisibility()); // coupon used
    }

    @Test
    public void aFreeStaySettlesOnSubmitWithNeitherCouponNorPoints() throws Exception {
        final ParkingPaymentActivityV2 a = open(plate("沪B67890")); // 10 minutes, within the free 15
        assertEquals("需支付：0元", text(a, R.id.rich_reequired_to_pay));
        a.findViewById(R.id.submit).performClick();
        TestServer.await(() -> a.isFinishing());
        assertEquals(200, shadowOf(a).getResultCode());
    }

    @Test
    public void memberBannerOpensACardAndTheScreenReloadsWithIt() throws Exception {
        // This account has no member card, so the register banner shows.
        UserData.setUserToken(RuntimeEnvironment.getApplication(), TestServer.token("13800000002", "654321")); // no card
        final ParkingPaymentActivityV2 a = open(plate("沪B67890"));
        TestServer.await(() -> a.findViewById(R.id.no_vip_card_rel).getVisibility() == View.VISIBLE);
        a.findViewById(R.id.no_vip_card_message).performClick();
        Intent register = shadowOf(a).getNextStartedActivityForResult().intent;
        ActivityController<MallVipRegisterOrBindActivityV2> c = Robolectric.buildActivity(MallVipRegisterOrBindActivityV2.class, register);
        // The calling activity is set before setup(), so it is in place from onCreate on.
        shadowOf(c.get()).setCallingActivity(a.getComponentName());
        MallVipRegisterOrBindActivityV2 r = c.setup().get();
        r.findViewById(R.id.mall_vip_submit).performClick();
        TestServer.await(r::isFinishing);
        shadowOf(a).receiveResult(register, shadowOf(r).getResultCode(), shadowOf(r).getResultIntent());
        // After registering, the screen reloads with a card number beginning 8800 and hides the
        // banner.
        TestServer.await(() -> text(a, R.id.park_car_vip_card_number).startsWith("会员卡号：8800"));
        TestServer.await(() -> a.findViewById(R.id.no_vip_card_rel).getVisibility() == View.GONE);
    }

    @Test
    public void paymentListReturns2222WithTheChosenType() throws Exception {
        ParkingPaymentActivityV2 a = open(plate("沪A12345"));
        a.findViewById(R.id.payment_type).performClick();
        Intent list = shadowOf(a).getNextStartedActivity();
        PaymentListActivityV2 l = Robolectric.buildActivity(PaymentListActivityV2.class, list).setup().get();
        ListView items = (ListView) l.findViewById(R.id.pay_list);
        assertEquals(3, items.getCount());
        // Item 1 is 百度钱包, and picking it finishes with code 2222.
        items.performItemClick(null, 1, 1);
        assertEquals(2222, shadowOf(l).getResultCode());
        // The result intent is null, yet the chosen type still shows, so the choice reaches the
        // screen without it.
        shadowOf(a).receiveResult(list, shadowOf(l).getResultCode(), null);
        assertEquals("百度钱包", text(a, R.id.payment_type));
    }
}
