package com.garravio.brinotra.shop.v3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.garravio.brinotra.R;
import com.garravio.brinotra.TestServer;
import com.garravio.brinotra.data.UserData;
import com.garravio.brinotra.entity.ShopDeatilApiEntity;
import com.garravio.brinotra.food.FoodMenuActivityV2;
import com.garravio.brinotra.map.MapActivity;
import com.garravio.brinotra.map.MapSearchActivity;
import com.garravio.brinotra.map.StartPathPlanningActivity;
import com.garravio.brinotra.preferential.PreferentialDetailsActivityV3;
import com.garravio.brinotra.util.MallUtil;
import com.garravio.brinotra.util.http.RestUtil;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShopDetailsActivityTest {

    /** Urls of the shop screen's requests whose answers have been delivered. */
    private final List<String> done = new ArrayList<String>();

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The mall's config is loaded as the app does at start, then the shop screen opens for sid. */
    static ShopDetailsActivity open(int sid) throws Exception {
        final ShopDetailsActivity a = start(sid);
        // The name and the comment count come from separate requests, so both are awaited.
        TestServer.await(() -> !text(a.getWindow().getDecorView(), R.id.shopdetails_name_v2).isEmpty()
                && text(a.getWindow().getDecorView(), R.id.common_footer_details_comment_v2).length() > 0);
        return a;
    }

    private static ShopDetailsActivity start(int sid) throws Exception {
        // A one-element array lets the lambda set a flag, since captured locals must be
        // effectively final.
        final boolean[] config = new boolean[1];
        new MallUtil().initMallInfo(RuntimeEnvironment.getApplication(), null, () -> config[0] = true);
        // The shop screen reads the mall's config, so the config callback must have run before the
        // screen is built.
        TestServer.await(() -> config[0]);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopDetailsActivity.class).putExtra("sid", sid);
        return Robolectric.buildActivity(ShopDetailsActivity.class, intent).setup().get();
    }

    @Before
    public void setUp() {
        TestServer.reset();
        UserData.setUserToken(RuntimeEnvironment.getApplication(), TestServer.token("13800000001", "123456"));
        RequestQueue queue = RestUtil.getInstance().getRequestQueue(RuntimeEnvironment.getApplication());
        // The queue comes from the shared RestUtil instance. Every request that finishes on it
        // adds its url to done, whichever screen sent it.
        queue.addRequestFinishedListener((RequestQueue.RequestFinishedListener<Object>) (Request<Object> r) -> done.add(r.getUrl()));
    }

    /**
     * Counts delivered answers whose url ends with endpoint. The check is "at least n", so a late
     * extra answer does not fail a wait.
     */
    private void awaitAnswers(final String endpoint, final int n) throws Exception {
        TestServer.await(() -> {
            int c = 0;
            for (String u : done) {
                c += u.endsWith(endpoint) ? 1 : 0;
            }
            return c >= n;
        });
    }

    @Test
    public void showsTheShopItsOffersProductsAndLatestComment() throws Exception {
        ShopDetailsActivity a = open(1);
        View v = a.getWindow().getDecorView();
        assertEquals("青衫服饰", text(v, R.id.shopdetails_name_v2));
        assertEquals("25", text(v, R.id.shop_like_number));
        assertEquals("021-60000101", text(v, R.id.shopdetails_telephone_v2));
        // no groupons here: the card and parking rows still show
        LinearLayout rows = (LinearLayout) v.findViewById(R.id.shopdetails_discountlist_v2);
        // The rows are added from the card-and-promotions answer. Counting before it arrives would
        // see too few. The 2 rows are the card row and the parking row.
        awaitAnswers("GET_SHOPCARDANDPROMOTIONS_V2", 1);
        assertEquals(2, rows.getChildCount());
        assertEquals(View.VISIBLE, v.findViewById(R.id.shopdetails_discountlist_layout_v2).getVisibility());
        awaitAnswers("GET_SHOPNEWPRODUCTS_V2", 1);
        assertEquals(View.VISIBLE, v.findViewById(R.id.shopdetails_shopimg_layout_v2).getVisibility());
        assertEquals("款式好看，店员很热情。", text(v, R.id.comment_content_v2));
        assertEquals("1", text(v, R.id.common_footer_details_comment_v2));

        rows.getChildAt(0).performClick();
        Intent card = shadowOf(a).getNextStartedActivity();
        assertEquals(ShopVipCardActivity.class.getName(), card.getComponent().getClassName());
        assertEquals(1, card.getIntExtra("sid", 0));
    }

    @Test
    public void leavingBeforeTheCommentAnswersIsNoCrash() throws Exception {
        open(1); // the mall's config, as the app loads it at start
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopDetailsActivity.class).putExtra("sid", 1);
        org.robolectric.android.controller.ActivityController<ShopDetailsActivity> c = Robolectric.buildActivity(ShopDetailsActivity.class, intent).setup();
        // Two comment answers: one from the screen opened by open(1) and one from this second
        // screen.
        awaitAnswers("GET_COMMENTINFO_V2", 2);
        // back from the comment list, which refreshes the comment, and out of the screen at once
        c.get().findViewById(R.id.comment_title_more).performClick();
        shadowOf(c.get()).receiveResult(shadowOf(c.get()).getNextStartedActivity(), android.app.Activity.RESULT_OK, null);
        c.pause().stop().destroy();
        // The third answer is the refresh asked for by the result, delivered after the screen is
        // destroyed. The test passes if it arrives without a crash.
        awaitAnswers("GET_COMMENTINFO_V2", 3);
    }

    @Test
    public void anUnknownShopShowsTheServersMessage() throws Exception {
        // start, not open, because shop 999 never gets a name and open would wait for it in vain.
        ShopDetailsActivity a = start(999);
        awaitAnswers("GET_SHOPBASEINFO_V2", 1);
        awaitAnswers("GET_SHOPNEWPRODUCTS_V2", 1);
        android.view.ViewGroup page = (android.view.ViewGroup) a.findViewById(R.id.loadingpage);
        assertEquals(View.VISIBLE, page.getVisibility());
        // The loading page shows the server's error code 3101 as its message, in child 1.
        assertEquals(com.garravio.brinotra.util.CheckCallback.getMessage(3101), ((TextView) page.getChildAt(1)).getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.shopdetails_shopimg_layout_v2).getVisibility());
    }

    @Test
    public void routePlanningAnswerOpensTheMapWithTheRoute() throws Exception {
        ShopDetailsActivity a = open(1);
        // the header button's action for mall 63 (this app's mall id is another)
        java.lang.reflect.Method go = ShopDetailsActivity.class.getDeclaredMethod("startGotoActivity");
        go.setAccessible(true);
        go.invoke(a);
        Intent plan = shadowOf(a).getNextStartedActivity();
        assertEquals(StartPathPlanningActivity.class.getName(), plan.getComponent().getClassName());
        StartPathPlanningActivity p = Robolectric.buildActivity(StartPathPlanningActivity.class, plan).setup().get();
        Intent start = new Intent().putExtra("isStart", true).putExtra("name", "北岸男装")
                .putExtra("x", "150.0").putExtra("y", "145.0").putExtra("fid", "3");
        p.findViewById(R.id.input_start_point_edit_start_path_planning_activity).performClick();
        // The result code MAP_SEARCH with these extras fills in the planner's start point.
        shadowOf(p).receiveResult(shadowOf(p).getNextStartedActivity(), MapSearchActivity.MAP_SEARCH, start);
        assertTrue(p.findViewById(R.id.start_btn_start_path_planning_activity).performClick());

        // Hands the planner's result back to the shop screen, as Android would on return.
        shadowOf(a).receiveResult(plan, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
        Intent map = shadowOf(a).getNextStartedActivity();
        assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
        assertTrue(map.getBooleanExtra("service_path", false));
        // The points are joined with "@@" in the order name, x, y, fid. startsWith allows for more
        // fields after these.
        assertTrue(map.getStringExtra("start_point").startsWith("北岸男装@@150.0@@145.0@@3"));
        assertTrue(map.getStringExtra("stop_point").startsWith("青衫服饰@@"));
    }

    @Test
    public void likeThenUnlikeGivesTheCountBack() throws Exception {
        ShopDetailsActivity a = open(1);
        View v = a.getWindow().getDecorView();
        v.findViewById(R.id.common_footer_details_like_layout_v2).performClick();
        // The count changes at once, before the server answers.
        assertEquals("26", text(v, R.id.shop_like_number));
        awaitAnswers("SHOPLIKE", 1);
        assertEquals(ShopDetailsActivity.SHOP_DETAILS, shadowOf(a).getResultCode());
        assertTrue(shadowOf(a).getResultIntent().getBooleanExtra("like", false));

        v.findViewById(R.id.common_footer_details_like_layout_v2).performClick();
        assertEquals("25", text(v, R.id.shop_like_number));
        awaitAnswers("SHOPLIKE", 2);
        assertFalse(shadowOf(a).getResultIntent().getBooleanExtra("like", true));
        // A fresh screen reads the count from the server, so 25 shows the unlike reached it.
        ShopDetailsActivity reopened = open(1);
        assertEquals("25", text(reopened.getWindow().getDecorView(), R.id.shop_like_number));
    }

    @Test
    public void aLikedShopTakesTheLikeBackAndItsOrderingOpensTheMenu() throws Exception {
        ShopDetailsActivity a = open(5); // the user already likes shop 5, which takes orders
        View v = a.getWindow().getDecorView();
        assertEquals("89", text(v, R.id.shop_like_number));
        v.findViewById(R.id.common_footer_details_like_layout_v2).performClick();
        assertEquals("88", text(v, R.id.shop_like_number));
        awaitAnswers("SHOPLIKE", 1);
        assertFalse(shadowOf(a).getResultIntent().getBooleanExtra("like", true));

        v.findViewById(R.id.shopdetails_ordering_txt).performClick();
        Intent menu = shadowOf(a).getNextStartedActivity();
        assertEquals(FoodMenuActivityV2.class.getName(), menu.getComponent().getClassName());
        assertEquals(5, menu.getIntExtra("sid", 0));
    }

    @Test
    public void aShopWithoutAScoreShowsDashes() throws Exception {
        ShopDetailsActivity a = open(1);
        // An empty score string shows as "--".
        a.updateBaseInfo(new Gson().fromJson("{\"m\":1,\"d\":{\"n\":\"青衫服饰\",\"score\":\"\"}}", ShopDeatilApiEntity.class));
        assertEquals("--", text(a.getWindow().getDecorView(), R.id.shopdetails_score_v2));
    }

    @Test
    public void followingSetsTheFollowCountResult() throws Exception {
        ShopDetailsActivity a = open(1);
        a.findViewById(R.id.common_footer_details_fav_v2).performClick();
        awaitAnswers("FAV_SHOP", 1);
        // Leaving by the back button sets RESET_FOLLOW with the new follow count.
        a.findViewById(R.id.new_back).performClick();
        assertTrue(a.isFinishing());
        assertEquals(ShopDetailsActivity.RESET_FOLLOW, shadowOf(a).getResultCode());
        assertEquals(1, shadowOf(a).getResultIntent().getIntExtra("count", 0));
    }

    @Test
    public void theMemberCardShowsTheNumberHeldAndOpensItsPromotions() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopVipCardActivity.class).putExtra("sid", 5);
        final ShopVipCardActivity a = Robolectric.buildActivity(ShopVipCardActivity.class, intent).setup().get();
        final View v = a.getWindow().getDecorView();
        TestServer.await(() -> text(v, R.id.shop_vipcard_id).length() > 0);
        // A shop whose card is not held shows an all-zero card number.
        assertEquals("NO.00000000", text(v, R.id.shop_vipcard_id)); // no card of shop 5 yet
        assertEquals(View.VISIBLE, v.findViewById(R.id.shop_vipcard_nocard).getVisibility());
        assertEquals("小馆会员卡", text(v, R.id.shop_vipcard_title));
        ((LinearLayout) v.findViewById(R.id.shop_vipcard_discountlistcon)).getChildAt(0).performClick();
        Intent promotion = shadowOf(a).getNextStartedActivity();
        assertEquals(PreferentialDetailsActivityV3.class.getName(), promotion.getComponent().getClassName());
        assertEquals(201, promotion.getIntExtra("pid", 0));
        // claiming the card and coming back reads the card again (only a request code of 0 or
        // more gets the claim screen's result back)
        v.findViewById(R.id.new_share).performClick();
        ShadowActivity.IntentForResult claim = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(RegisterVipCardActivity.class.getName(), claim.intent.getComponent().getClassName());
        assertTrue(claim.requestCode >= 0);
        // Answers 1000 to the claim screen's request. The second SHOP_VIPCARD_DETAILS answer is
        // the re-read, after the one made on open.
        shadowOf(a).receiveResult(claim.intent, 1000, null);
        awaitAnswers("SHOP_VIPCARD_DETAILS", 2);

        // The same intent is reused for shop 1, whose card the user holds.
        intent.putExtra("sid", 1);
        final ShopVipCardActivity held = Robolectric.buildActivity(ShopVipCardActivity.class, intent).setup().get();
        TestServer.await(() -> text(held.getWindow().getDecorView(), R.id.shop_vipcard_id).length() > 0);
        assertEquals("NO.10086001", text(held.getWindow().getDecorView(), R.id.shop_vipcard_id));
    }
}
