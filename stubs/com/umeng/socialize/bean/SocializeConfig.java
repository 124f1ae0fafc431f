// Stand-in for the Umeng social SDK (com.umeng.socialize, not served by any registry): the
// service's settings. There are no platform apps to sign in through here, so no request code
// belongs to a single-sign-on handler.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {

    public UMSsoHandler getSsoHandler(int requestCode) {
        return null;
    }
}
