package com.garravio.brinotra.wxc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.garravio.brinotra.R;
import com.garravio.brinotra.TestServer;
import com.garravio.brinotra.db.MallConfigDB;
import com.garravio.brinotra.db.MallInfoDB;
import com.garravio.brinotra.util.MallUtil;
import com.garravio.brinotra.util.StartActivityUtil;
import com.garravio.brinotra.widget.home.HomeWidgetUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AmusementActivityTest {

    @Test
    public void theRouteOpensTheHubWhoseTabsAreMadeOnceAndToggled() throws Exception {
        // The assertion near the end relies on a second call returning the same base.
        TestServer.start();
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // The AMUSEMENT route opens the hub; the test only captures the intent and builds the hub
        // later.
        new StartActivityUtil(home).startActivity(new JSONObject().put("type", HomeWidgetUtil.AMUSEMENT), null);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(AmusementActivity.class.getName(), intent.getComponent().getClassName());

        // the mall info and config, as the app loads them at start
        new MallUtil().initMallInfo(home, null, null);
        TestServer.await(() -> new MallConfigDB(home).getMallConfig() != null);
        AmusementActivity hub = Robolectric.buildActivity(AmusementActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Opening the hub makes and shows the first tab, "food".
        Fragment food = hub.getSupportFragmentManager().findFragmentByTag("food");
        assertNotNull(food);
        assertEquals(View.VISIBLE, hub.findViewById(R.id.food_fra).getVisibility());

        ViewGroup tabs = (ViewGroup) hub.findViewById(R.id.tab_header_tab);
        tabs.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment pub = hub.getSupportFragmentManager().findFragmentByTag("pub");
        assertTrue(pub.getArguments().getString("url").startsWith("https://"));
        assertEquals(View.VISIBLE, hub.findViewById(R.id.pub_fra).getVisibility());

        tabs.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment movie = hub.getSupportFragmentManager().findFragmentByTag("movie");
        // The movie tab's URL is taken from the stored mall info.
        assertEquals(new MallInfoDB(home).getMallInfo().getMovieWebViewUrl(), movie.getArguments().getString("url"));
        assertTrue(movie.getArguments().getString("url").startsWith(TestServer.start()));
        assertEquals(View.GONE, hub.findViewById(R.id.food_fra).getVisibility());
        assertEquals(View.VISIBLE, hub.findViewById(R.id.movie_fra).getVisibility());

        tabs.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Going back to a tab reuses its fragment instead of making a new one.
        assertSame(food, hub.getSupportFragmentManager().findFragmentByTag("food"));
        assertEquals(View.VISIBLE, hub.findViewById(R.id.food_fra).getVisibility());
        assertEquals(View.GONE, hub.findViewById(R.id.movie_fra).getVisibility());

        hub.findViewById(R.id.tab_header_back).performClick();
        assertTrue(hub.isFinishing());

        // a rotation rebuilds the hub and its restored fragment, which opens its first tab again
        ActivityController<AmusementActivity> turned = Robolectric.buildActivity(AmusementActivity.class, intent).setup();
        turned.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, turned.get().findViewById(R.id.food_fra).getVisibility());
        ((ViewGroup) turned.get().findViewById(R.id.tab_header_tab)).getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, turned.get().findViewById(R.id.movie_fra).getVisibility());
    }
}
