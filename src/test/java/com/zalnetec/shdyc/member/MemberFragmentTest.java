package com.zalnetec.shdyc.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garravio.brinotra.base.BaseFragmentActivity;
import com.garravio.brinotra.shdyc.user.member.MemberCardFragment;
import com.garravio.brinotra.shdyc.user.member.MemberEventFragment;
import com.zalnetec.shdyc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MemberFragmentTest {

    @Test
    public void memberTabShowsItsFourTabsAndEachTabItsPage() {
        BaseFragmentActivity activity = Robolectric.buildActivity(BaseFragmentActivity.class).setup().get();
        MemberFragment member = new MemberFragment(activity);
        FragmentManager fm = activity.getSupportFragmentManager();
        fm.beginTransaction().add(android.R.id.content, member).commit();
        shadowOf(Looper.getMainLooper()).idle();

        View view = member.getView();
        assertEquals("星城会员", ((TextView) view.findViewById(R.id.header_text)).getText().toString());
        ViewGroup tab = (ViewGroup) view.findViewById(R.id.tab);
        assertEquals(4, tab.getChildCount());
        assertEquals("会员卡", ((TextView) tab.getChildAt(3)).getText().toString());
        assertTrue(fm.findFragmentByTag("event") instanceof MemberEventFragment);
        assertEquals(View.VISIBLE, view.findViewById(R.id.member_event).getVisibility());

        tab.getChildAt(3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, view.findViewById(R.id.member_event).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.member_card).getVisibility());
        assertTrue(fm.findFragmentByTag("card") instanceof MemberCardFragment);
        assertTrue(fm.findFragmentByTag("card").getView().getParent() == view.findViewById(R.id.member_card));
    }
}
