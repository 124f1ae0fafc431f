package com.garravio.brinotra.widget.pull;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * A ListView with pull to refresh. The OnLastItemVisibleListener hears when the list has been
 * scrolled (or has grown) so that its last row shows; once per number of rows, so each page that
 * arrives can ask for the next one.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    private OnLastItemVisibleListener lastItemVisibleListener;
    /**
     * -1 means no report yet for the list's current bottom.
     */
    private int lastReportedCount = -1;

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context) {
        ListView list = new ListView(context) {
            @Override
            protected void onScrollChanged(int l, int t, int oldl, int oldt) {
                // The arguments are not read. Only the list's positions are checked after any
                // scroll.
                super.onScrollChanged(l, t, oldl, oldt);
                checkLastItemVisible();
            }
        };
        list.setId(android.R.id.list);
        return list;
    }

    public void setOnLastItemVisibleListener(OnLastItemVisibleListener l) {
        lastItemVisibleListener = l;
    }

    private void checkLastItemVisible() {
        ListView list = getRefreshableView();
        int count = list.getCount();
        if (lastItemVisibleListener == null || count == 0 || list.getChildCount() == 0) {
            return;
        }
        // Reports once per count. A new page raises the count, so reaching the bottom again
        // reports again. Scrolling away from the bottom resets the count, so returning there
        // reports again.
        if (list.getLastVisiblePosition() >= count - 1 && count != lastReportedCount) {
            lastReportedCount = count;
            lastItemVisibleListener.onLastItemVisible();
        } else if (list.getLastVisiblePosition() < count - 1) {
            lastReportedCount = -1;
        }
    }

    @Override
    protected boolean isReadyForPullDown() {
        ListView list = getRefreshableView();
        // An empty list is ready for a pull in either direction.
        if (list.getChildCount() == 0) {
            return true;
        }
        View first = list.getChildAt(0);
        return list.getFirstVisiblePosition() == 0 && first.getTop() >= list.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullUp() {
        ListView list = getRefreshableView();
        if (list.getChildCount() == 0) {
            return true;
        }
        View last = list.getChildAt(list.getChildCount() - 1);
        // The last row must be the last item and sit fully inside the bottom padding.
        return list.getLastVisiblePosition() == list.getCount() - 1
                && last.getBottom() <= list.getHeight() - list.getPaddingBottom();
    }
}
