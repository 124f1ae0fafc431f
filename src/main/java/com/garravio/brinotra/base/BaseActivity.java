package com.garravio.brinotra.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

/**
 * Base of the app's plain screens. Each screen draws its own Header, so the window has no title
 * bar.
 */
public class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before any content is set, hence before
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
    }
}
