package com.garravio.brinotra.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * The toast for long messages: shown in the middle of the screen for the caller's duration.
 */
public class CustomToast {

    /**
     * Toast.makeText, centred on the screen; the caller still has to call show().
     */
    public static Toast makeText(Context context, String text, int duration) {
        Toast toast = Toast.makeText(context, text, duration);
        toast.setGravity(Gravity.CENTER, 0, 0);
        return toast;
    }
}
