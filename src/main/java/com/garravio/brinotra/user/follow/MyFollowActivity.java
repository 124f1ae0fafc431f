package com.garravio.brinotra.user.follow;

import com.garravio.brinotra.LookingForwardActivity;

/**
 * Adds only a result code; all else comes from LookingForwardActivity.
 */
public class MyFollowActivity extends LookingForwardActivity {
    /** Result code after the followed shops changed. */
    public static int RESET_FOLLOW_NUMBER = 1100;
}
