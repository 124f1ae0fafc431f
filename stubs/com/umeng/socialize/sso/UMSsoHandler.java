// Stand-in for the Umeng social SDK (com.umeng.socialize, not served by any registry): single
// sign-on through a platform's own app, which answers through onActivityResult.
package com.umeng.socialize.sso;

import android.content.Intent;

public abstract class UMSsoHandler {

    public abstract void authorizeCallBack(int requestCode, int resultCode, Intent data);
}
