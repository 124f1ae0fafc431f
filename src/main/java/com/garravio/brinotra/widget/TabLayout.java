package com.garravio.brinotra.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A filter bar whose children (declared in the layout) are tabs: a tap on child n reports n.
 * Pop-up filter panels drop down below it.
 */
public class TabLayout extends LinearLayout {

    public interface OnTabSelectListener {
        void onSeleted(int position);
    }

    private OnTabSelectListener listener;

    public TabLayout(Context context) {
        super(context);
    }

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTabSelectListener(OnTabSelectListener l) {
        // Handlers go only on children present now; children added later get none. The index
        // counts every child, not only tabs.
        listener = l;
        for (int i = 0; i < getChildCount(); i++) {
            final int position = i;
            getChildAt(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The field is read on each tap, so a later call with null silences the tabs.
                    if (listener != null) {
                        listener.onSeleted(position);
                    }
                }
            });
        }
    }
}
