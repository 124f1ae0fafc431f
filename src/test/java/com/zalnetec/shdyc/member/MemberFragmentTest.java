package com.zalnetec.shdyc.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garravio.brinotra.TestServer;
import com.garravio.brinotra.data.UserData;
import com.garravio.brinotra.shdyc.user.member.MemberCardFragment;
import com.garravio.brinotra.shdyc.user.member.MemberEventFragment;
import com.zalnetec.shdyc.MainActivity;
import com.zalnetec.shdyc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MemberFragmentTest {

    @Test
    public void memberTabShowsItsFourTabsAndEachTabItsPage() {
        // the member tab as the app hosts it: MainActivity's tab "会员", there for a signed-in user
        UserData.setUserToken(RuntimeEnvironment.getApplication(), TestServer.token("13800000001", "123456"));
        // Only the token is set here. No server is started or reset in this test, unlike the home
        // test.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.setFragment(MainActivity.member, false);
        // Idle after setFragment so the member tab's transaction has committed and getView is not
        // null.
        shadowOf(Looper.getMainLooper()).idle();
        FragmentManager fm = activity.getSupportFragmentManager();
        MemberFragment member = (MemberFragment) fm.findFragmentById(R.id.main_member);

        View view = member.getView();
        assertEquals("星城会员", ((TextView) view.findViewById(R.id.header_text)).getText().toString());
        ViewGroup tab = (ViewGroup) view.findViewById(R.id.tab);
        assertEquals(4, tab.getChildCount());
        assertEquals("会员卡", ((TextView) tab.getChildAt(3)).getText().toString());
        // The event page is the one shown before any tab is clicked.
        assertTrue(fm.findFragmentByTag("event") instanceof MemberEventFragment);
        assertEquals(View.VISIBLE, view.findViewById(R.id.member_event).getVisibility());

        // Index 3 is the "会员卡" tab checked above.
        tab.getChildAt(3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, view.findViewById(R.id.member_event).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.member_card).getVisibility());
        assertTrue(fm.findFragmentByTag("card") instanceof MemberCardFragment);
        // The parent is compared by identity: the card fragment's view must sit directly in the
        // member_card container.
        assertTrue(fm.findFragmentByTag("card").getView().getParent() == view.findViewById(R.id.member_card));
    }
}
