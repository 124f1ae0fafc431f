package com.garravio.brinotra.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.pm.ActivityInfo;

import com.garravio.brinotra.R;
import com.garravio.brinotra.data.UserData;
import com.garravio.brinotra.user.LoginActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The Robolectric runner supplies the app's resources, toasts and started-activity records that
 * the assertions below read.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckCallbackTest {

    /**
     * Parses one server reply so each case fits on a line; malformed JSON throws and fails the
     * test.
     */
    private static JSONObject rs(String json) throws Exception {
        return new JSONObject(json);
    }

    @Test
    public void codesGiveTheirMessageResultAndSignOut() throws Exception {
        // A set-up Activity is needed so getString resolves app strings and startActivity calls
        // are recorded on its shadow.
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        // each code its text; -2, -4 and -5 share one; success and unknown codes have none; "_e" wins
        assertEquals(a.getString(R.string.checkcallback_name_and_password_worry), CheckCallback.getMessage(a, rs("{\"m\":1114}")));
        assertEquals(a.getString(R.string.checkcallback_netword_anomaly), CheckCallback.getMessage(a, rs("{\"m\":-5}")));
        assertNull(CheckCallback.getMessage(a, rs("{\"m\":1}")));
        assertNull(CheckCallback.getMessage(a, rs("{\"m\":99999}")));
        assertEquals("服务器的话", CheckCallback.getMessage(a, rs("{\"m\":1114,\"_e\":\"服务器的话\"}")));

        // -1..-3 come back as -1, 1 silently, any other code as it is; failures are toasted
        assertEquals(-1, CheckCallback.checkHttpResult(a, rs("{\"m\":-3}")));
        assertEquals(a.getString(R.string.checkcallback_connect_time_out), ShadowToast.getTextOfLatestToast());
        // Clear the toast record so the count of zero below covers only the silent success.
        ShadowToast.reset();
        assertEquals(1, CheckCallback.checkHttpResult(a, rs("{\"m\":1}")));
        assertEquals(0, ShadowToast.shownToastCount());
        assertEquals(4103, CheckCallback.checkHttpResult(a, rs("{\"m\":4103}")));
        assertEquals(a.getString(R.string.checkcallback_offer_has_expired), ShadowToast.getTextOfLatestToast());

        // the authorization codes sign the user out; 1129 also opens the login screen, once
        UserData.setUserToken(a, "t1");
        CheckCallback.checkHttpResult(a, rs("{\"m\":1204}"));
        // Signing out leaves an empty token, not null.
        assertEquals("", UserData.getUserToken(a));
        UserData.setUserToken(a, "t2");
        CheckCallback.checkHttpResult(a, rs("{\"m\":1129}"));
        assertEquals("", UserData.getUserToken(a));
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // Null here proves the login screen was started once for the single 1129.
        assertNull(shadowOf(a).getNextStartedActivity());
        // a second 1129 while the login screen is on top reuses it
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TOP,
                a.getPackageManager().getActivityInfo(new ComponentName(a, LoginActivity.class), 0).launchMode);
    }
}
