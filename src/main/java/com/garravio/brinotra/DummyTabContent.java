package com.garravio.brinotra;

import android.content.Context;
import android.view.View;
import android.widget.TabHost;

/**
 * Content of a TabHost tab whose page is a fragment shown elsewhere: an empty view.
 */
public class DummyTabContent implements TabHost.TabContentFactory {

    private Context mContext;

    public DummyTabContent(Context context) {
        mContext = context;
    }

    @Override
    public View createTabContent(String tag) {
        // A zero-size view leaves the tab area empty, so the user sees the fragment shown
        // elsewhere.
        View v = new View(mContext);
        v.setMinimumWidth(0);
        v.setMinimumHeight(0);
        return v;
    }
}
