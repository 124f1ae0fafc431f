package com.garravio.brinotra.widget.header;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.garravio.brinotra.R;
import com.garravio.brinotra.widget.TabWidget;

/**
 * A header whose title is a row of tabs, with a back view (id tab_header_back).
 */
public class TabHeader extends LinearLayout {

    private View back;
    private TabWidget tab;
    private View line;

    public TabHeader(Context context) {
        this(context, null);
    }

    public TabHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.widget_tab_header, this, true);
        back = findViewById(R.id.tab_header_back);
        // The cast needs the layout's view with id tab_header_tab to be a TabWidget.
        tab = (TabWidget) findViewById(R.id.tab_header_tab);
        line = findViewById(R.id.header_line);
    }

    public void setLeftClickListener(View.OnClickListener l) {
        back.setOnClickListener(l);
    }

    /** Builds the tabs; the first is selected and reported at once. */
    public void initTab(String[] titles, TabWidget.IOnItemClickListener l) {
        tab.init(titles, l);
    }

    public void setLineVisible(int visibility) {
        // Unlike Header.setLineGone, this takes any View visibility, so the line can be shown
        // again.
        line.setVisibility(visibility);
    }
}
