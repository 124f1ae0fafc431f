package com.garravio.brinotra.wxc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;

import com.garravio.brinotra.R;
import com.garravio.brinotra.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The fruit market as a tab of a plain host: detaching and attaching it, as a tab switch does, builds its view again. */
@RunWith(RobolectricTestRunner.class)
public class XFruitFragmentTest {

    @Test
    public void theMarketShowsItsPageAgainWhenItsViewIsBuiltAgain() throws Exception {
        // Resets TestServer so that data left by an earlier test does not change what the market
        // loads.
        TestServer.reset();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FragmentManager fm = host.getSupportFragmentManager();
        XFruitFragment market = new XFruitFragment();
        fm.beginTransaction().add(android.R.id.content, market).commit();
        // Commits run on the main looper, so idling it adds the fragment and getView() is no
        // longer null.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((ViewGroup) market.getView().findViewById(R.id.mall_xg_exchange_fra)).getChildCount());

        // Detach destroys the market's view but keeps the fragment. Attach then builds the view
        // again, so the check below looks at a new view.
        fm.beginTransaction().detach(market).commit();
        shadowOf(Looper.getMainLooper()).idle();
        fm.beginTransaction().attach(market).commit();
        shadowOf(Looper.getMainLooper()).idle();
        // There must be exactly one child again: the rebuilt view may neither stack a second page
        // nor lose the only one.
        assertEquals(1, ((ViewGroup) market.getView().findViewById(R.id.mall_xg_exchange_fra)).getChildCount());
    }
}
