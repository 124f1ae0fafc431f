package com.garravio.brinotra.widget.switchbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import com.garravio.brinotra.R;

/**
 * An on/off switch: a tap toggles it and reports the new state to its OnCheckedChangeListener.
 * On, off and disabled each have their own look.
 */
public class SwitchButton extends CompoundButton {

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundResource(R.drawable.widget_switch_bg);
        float d = getResources().getDisplayMetrics().density;
        // 50x28dp minimum, which is 100x56px at density 2.
        setMinWidth((int) (50 * d));
        setMinHeight((int) (28 * d));
        // Clickable, so a tap reaches CompoundButton's toggle.
        setClickable(true);
    }
}
