package com.zalnetec.shdyc.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.garravio.brinotra.TestServer;
import com.garravio.brinotra.data.UserData;
import com.garravio.brinotra.groupon.GrouponDetailsActivity;
import com.garravio.brinotra.preferential.PreferentialDetailsActivityV3;
import com.garravio.brinotra.widget.ScrollViewForHorizontalV2;
import com.garravio.brinotra.widget.home.PromotionsWidgetV2;
import com.garravio.brinotra.widget.home.TemplateTwo;
import com.zalnetec.shdyc.MainActivity;
import com.zalnetec.shdyc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The new home as the app hosts it (MainActivity's first tab), on the stand-in's mall and its module list [{t, s}]. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentV2Test {

    /**
     * Every wait below goes through TestServer.await because each of these values arrives from the
     * server after setup() returns, not during it.
     */
    @Test
    public void homeShowsTheMallNameAndItsModulesAndATapGoesToTheHost() throws Exception {
        // The values waited for below (mall name, check-in toast, module and row counts) are those
        // of the server's reset state.
        TestServer.reset();
        // The token is stored before the activity is built, so the home's first loads already go
        // out as a signed-in user.
        UserData.setUserToken(RuntimeEnvironment.getApplication(), TestServer.token("13800000001", "123456"));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling the main looper commits the pending fragment transactions; without it
        // findFragmentById can still return null.
        shadowOf(Looper.getMainLooper()).idle();
        final HomeFragmentV2 home = (HomeFragmentV2) activity.getSupportFragmentManager().findFragmentById(R.id.main_home);

        final TextView name = (TextView) home.getView().findViewById(R.id.left_text2);
        TestServer.await(() -> "示例购物中心".equals(name.getText().toString()));
        TestServer.await(() -> "签到成功".equals(ShadowToast.getTextOfLatestToast())); // the mall's check-in type is 1
        TestServer.await(() -> activity.getSharedPreferences(HomeFragmentV2.MALL_INTRODUCTION_DATA, Context.MODE_PRIVATE)
                .getString("data", "").contains("示例购物中心共四层"));

        // Carousel (t 1), icon grid (t 2 s 2), activities (t 9), group-buys (t 3), in that order.
        ScrollViewForHorizontalV2 scroll = (ScrollViewForHorizontalV2) home.getView().findViewById(R.id.scrollview);
        // The refreshable ScrollView holds one column, and the column's first child holds the
        // modules. A refresh replaces that first child, so this reference keeps pointing at the
        // old modules.
        final ViewGroup modules = (ViewGroup) ((ViewGroup) ((ScrollView) scroll.getRefreshableView()).getChildAt(0)).getChildAt(0);
        TestServer.await(() -> modules.getChildCount() == 4);
        final ViewGroup slides = (ViewGroup) modules.getChildAt(0).findViewById(R.id.view_flipper);
        assertTrue(modules.getChildAt(0) instanceof PromotionsWidgetV2);
        TestServer.await(() -> slides.getChildCount() == 3);
        final ViewGroup top = (ViewGroup) modules.getChildAt(1).findViewById(R.id.top);
        assertTrue(modules.getChildAt(1) instanceof TemplateTwo);
        // The icon grid (t 2 s 2) has two rows of four cells.
        TestServer.await(() -> top.getChildCount() == 4
                && ((ViewGroup) modules.getChildAt(1).findViewById(R.id.bottom)).getChildCount() == 4);
        // Child 0 is not a row: rows start at index 1, as the clicks below use. So 1 + 3 means
        // three rows for each of activities and group-buys.
        TestServer.await(() -> ((ViewGroup) modules.getChildAt(2)).getChildCount() == 1 + 3
                && ((ViewGroup) modules.getChildAt(3)).getChildCount() == 1 + 3);

        ((ViewGroup) modules.getChildAt(3)).getChildAt(1).performClick(); // a group-buy: its details
        // getNextStartedActivity consumes the intent, so each click has to be checked before the
        // next one.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(GrouponDetailsActivity.class.getName(), next.getComponent().getClassName());
        // A missing extra reads as 0 and fails this check.
        assertTrue(next.getIntExtra("gid", 0) > 300);
        ((ViewGroup) modules.getChildAt(2)).getChildAt(1).performClick(); // the first row, a promotion: its details
        next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PreferentialDetailsActivityV3.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getIntExtra("pid", 0) > 200);
        top.getChildAt(0).performClick(); // 品牌: the brand tab
        // The tab switch is a fragment transaction, so the looper must idle before visibility is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.main_brand).getVisibility());
        top.getChildAt(1).performClick(); // 美食: the brand tab on its food list
        shadowOf(Looper.getMainLooper()).idle();
        View brand = activity.getSupportFragmentManager().findFragmentById(R.id.main_brand).getView();
        assertEquals(View.GONE, brand.findViewById(R.id.shop).getVisibility());
        assertEquals(View.VISIBLE, brand.findViewById(R.id.food).getVisibility());
        // Switch back to home so the pull below acts on a visible home.
        activity.setFragment(MainActivity.home, false);
        shadowOf(Looper.getMainLooper()).idle();

        // Pulling the page down builds the modules again, once; the carousel's answer ends the refresh.
        long t = SystemClock.uptimeMillis();
        // All events share down time t. The ten moves run from y 150 to 600, a 500 px drag in
        // total.
        scroll.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int y = 150; y <= 600; y += 50) {
            scroll.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        scroll.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 100, 600, 0));
        // The refresh is already running at ACTION_UP, before any server answer.
        assertTrue(scroll.isRefreshing());
        final ViewGroup column = (ViewGroup) ((ScrollView) scroll.getRefreshableView()).getChildAt(0);
        // The != compares identity: the wait ends only once a new modules view has replaced the
        // old one.
        TestServer.await(() -> !scroll.isRefreshing() && column.getChildAt(0) != modules);
        // After one refresh the column still has a single modules view with four modules; the new
        // modules replace the old ones rather than being appended.
        assertEquals(1, column.getChildCount());
        assertEquals(4, ((ViewGroup) column.getChildAt(0)).getChildCount());

        // The carousel of the old modules, now off the window, stops turning; the new one turns every 5 s.
        final ViewFlipper fresh = (ViewFlipper) column.getChildAt(0).findViewById(R.id.view_flipper);
        TestServer.await(() -> fresh.getChildCount() == 3);
        // slides belongs to the old, detached carousel.
        int shown = ((ViewFlipper) slides).getDisplayedChild();
        // Advancing the clock by 5 s is one turn: the new carousel goes from child 0 to 1, and the
        // old one stays where it was.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(shown, ((ViewFlipper) slides).getDisplayedChild());
        assertEquals(1, fresh.getDisplayedChild());
    }
}
