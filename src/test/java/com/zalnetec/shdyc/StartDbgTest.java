package com.zalnetec.shdyc;
import android.view.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
@RunWith(RobolectricTestRunner.class) @org.robolectric.annotation.Config(shadows = {RealTabHost.class, RealTabHost.Spec.class})
public class StartDbgTest {
    static void dump(View v, String in) {
        System.out.println(in + v.getClass().getName() + " id=" + v.getId() + " vis=" + v.getVisibility());
        if (v instanceof ViewGroup && in.length() < 12) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), in + "  ");
    }
    @Test public void t() {
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        dump(m.getWindow().getDecorView(), "");
        System.out.println("tabs=" + android.R.id.tabs + " found=" + m.findViewById(android.R.id.tabs));
    }
}
