package com.garravio.brinotra.user;

import com.garravio.brinotra.LookingForwardActivity;

public class AccountActivity extends LookingForwardActivity {
    /** Result codes: signed out, account details changed. */
    public static int LOGIN_OUT = 1001;
    public static int MODIFY = 1002;
}
