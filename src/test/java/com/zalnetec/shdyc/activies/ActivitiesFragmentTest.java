package com.zalnetec.shdyc.activies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import com.garravio.brinotra.TestServer;
import com.garravio.brinotra.activity.ActivitiesDetailsActivityV4;
import com.garravio.brinotra.groupon.GrouponDetailsActivity;
import com.garravio.brinotra.preferential.PreferentialDetailsActivityV3;
import com.garravio.brinotra.widget.pull.PullToRefreshListView;
import com.zalnetec.shdyc.MainActivity;
import com.zalnetec.shdyc.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;


/** The activities tab as the app hosts it (MainActivity's tab "活动"), on the stand-in's 9 activities, promotions and group-buys. */
@RunWith(RobolectricTestRunner.class)
public class ActivitiesFragmentTest {

    private MainActivity activity;
    private ActivitiesFragment fragment;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        TestServer.reset();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.setFragment(MainActivity.activities, false);
        shadowOf(Looper.getMainLooper()).idle();
        fragment = (ActivitiesFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_activities);
        // With the default page size, all 9 items fit in one page of 10, leaving nothing to page
        // through.
        TestServer.await(() -> fragment.list != null && fragment.list.size() == 9); // one page of 10
        // A page size of 5 splits the same 9 items into two pages, 5 then 4, so paging can be
        // exercised.
        fragment.pageSize = 5;
        fragment.onRefresh();
        TestServer.await(() -> fragment.list.size() == 5);
        list = fragment.mlistView;
    }

    private void drag(float fromY, float toY) {
        // Every event shares down time t. The moves are 100 ms apart in event time, and the up
        // comes at t+1100.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten even steps from fromY to toY, so the list scrolls by touch. Dragging 400 to 0
            // moves toward the footer.
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) * i / 10, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_UP, 100, toY, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void scrollingToTheFooterLoadsTheNextPageAndRefreshStartsOver() throws Exception {
        // Reaching the footer loads page 2, which adds the remaining 4 items: 5 + 4 = 9.
        drag(400, 0);
        TestServer.await(() -> fragment.list.size() == 9);
        assertEquals(2, fragment.pageIndex);
        // Refresh starts over at page 1 and replaces the list. The pull view must also leave its
        // refreshing state.
        fragment.onRefresh();
        TestServer.await(() -> fragment.list.size() == 5);
        assertFalse(((PullToRefreshListView) fragment.getView().findViewById(R.id.list)).isRefreshing());
    }

    @Test
    public void rowOpensTheDetailsOfItsTypeAndThePictureTheViewer() {
        // Indexed by type t from 1 to 3; slot 0 is unused. A t above 3 would throw out of bounds.
        int[] kinds = new int[4];
        for (int i = 0; i < fragment.list.size(); i++) {
            int t = fragment.list.get(i).optInt("t");
            // Only the first row of each type is opened.
            if (kinds[t] != 0) {
                continue;
            }
            kinds[t] = 1;
            list.performItemClick(null, i, i);
            Intent next = shadowOf(activity).getNextStartedActivity();
            Class<?> screen = t == 1 ? ActivitiesDetailsActivityV4.class
                    : t == 2 ? PreferentialDetailsActivityV3.class : GrouponDetailsActivity.class;
            assertEquals(screen.getName(), next.getComponent().getClassName());
            // Group-buys carry their id as "gid", the other two types as "pid".
            assertEquals(fragment.list.get(i).optInt("id"), next.getIntExtra(t == 3 ? "gid" : "pid", 0));
        }
        // The first page of 5 must contain all three types.
        assertEquals(3, kinds[1] + kinds[2] + kinds[3]);
        // The footer sits at position list.size(), just after the last row.
        assertFalse(list.getAdapter().isEnabled(fragment.list.size())); // the footer is no row to open
        list.getChildAt(0).findViewById(R.id.img).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
