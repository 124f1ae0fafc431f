package com.garravio.brinotra.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.garravio.brinotra.widget.pull.PullToRefreshBase;

/**
 * The home page: a vertical scroll page of modules with pull down to refresh, which leaves
 * sideways swipes to the modules inside it (e.g. a carousel). Modules go into a column from
 * position ADD_VIEW_POSITION on.
 */
public class ScrollViewForHorizontalV2 extends PullToRefreshBase<ScrollView> {

    /**
     * Static and writable, so one value is shared by every instance.
     */
    public static int ADD_VIEW_POSITION = 0;

    public interface OnRefreshListener {
        void onRefresh();
    }

    private LinearLayout column;

    public ScrollViewForHorizontalV2(Context context) {
        super(context);
    }

    public ScrollViewForHorizontalV2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ScrollView createRefreshableView(Context context) {
        ScrollView scroll = new ScrollView(context) {
            private float downX, downY;
            private boolean sideways;

            @Override
            public boolean onInterceptTouchEvent(MotionEvent ev) {
                switch (ev.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        downX = ev.getX();
                        downY = ev.getY();
                        sideways = false;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // No slop here: the first move that is more sideways than vertical hands
                        // the rest of the gesture to the modules, until the next down.
                        if (Math.abs(ev.getX() - downX) > Math.abs(ev.getY() - downY)) {
                            sideways = true;
                        }
                        break;
                    default:
                        break;
                }
                // Once sideways, the ScrollView never intercepts, whatever its own logic would
                // decide.
                return !sideways && super.onInterceptTouchEvent(ev);
            }
        };
        column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        // The column is the ScrollView's only child, and all modules go into it.
        scroll.addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return scroll;
    }

    /** Builds the page again after removeAllViews(). */
    public void init(Context context) {
        // The page is built only when it has no children, so calling init again does not add a
        // second copy.
        if (getChildCount() == 0) {
            build(context);
        }
    }

    public void setonRefreshListener(final OnRefreshListener l) {
        setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A null listener passed in fails only when a refresh happens.
                l.onRefresh();
            }
        });
    }

    public void addChild(View child, int position) {
        column.addView(child, position);
    }

    /** Removes the modules from position on. */
    public void removeViews(int position) {
        // A position at or past the end removes nothing.
        if (position < column.getChildCount()) {
            column.removeViews(position, column.getChildCount() - position);
        }
    }

    @Override
    protected boolean isReadyForPullDown() {
        // A pull-down refresh is offered only when the page is scrolled to the top.
        return getRefreshableView().getScrollY() == 0;
    }

    @Override
    protected boolean isReadyForPullUp() {
        // Pull-up is never offered.
        return false;
    }
}
