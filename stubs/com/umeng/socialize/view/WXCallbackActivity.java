// Stand-in for the Umeng social SDK (com.umeng.socialize, not served by any registry): the screen
// WeChat returns to after a share. It has no UI; it takes the answer and closes.
package com.umeng.socialize.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
