package com.garravio.brinotra.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garravio.brinotra.R;

/**
 * A row of text tabs. init(...) builds one tab per title, selects the given index and reports it
 * through itemCilck; a tap on a tab selects it and reports its index.
 */
public class TabWidget extends LinearLayout {

    public interface IOnItemClickListener {
        void itemCilck(int index);
    }

    private IOnItemClickListener listener;

    public TabWidget(Context context) {
        this(context, null);
    }

    public TabWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void init(String[] titles, IOnItemClickListener l) {
        init(0, titles, l);
    }

    public void init(int selectIndex, String[] titles, IOnItemClickListener l) {
        listener = l;
        // Each init replaces all existing tabs.
        removeAllViews();
        for (int i = 0; i < titles.length; i++) {
            TextView tab = new TextView(getContext());
            tab.setText(titles[i]);
            tab.setGravity(Gravity.CENTER);
            // 10 dp of padding above and below, in pixels.
            int pad = (int) (10 * getResources().getDisplayMetrics().density);
            tab.setPadding(0, pad, 0, pad);
            final int index = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(index);
                }
            });
            // Width 0 with weight 1 gives every tab an equal share of the row.
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        // The listener hears the starting index at once, before any tap.
        select(selectIndex);
    }

    /**
     * An index outside the tabs leaves none selected but is still reported.
     */
    private void select(int index) {
        for (int i = 0; i < getChildCount(); i++) {
            // Every child is a TextView made by init.
            TextView tab = (TextView) getChildAt(i);
            boolean selected = i == index;
            tab.setTextColor(getResources().getColor(selected ? R.color.widget_tab_select : R.color.widget_tab_default));
            // Resource 0 removes the background from unselected tabs.
            tab.setBackgroundResource(selected ? R.drawable.widget_tab_select_bg : 0);
        }
        if (listener != null) {
            listener.itemCilck(index);
        }
    }
}
