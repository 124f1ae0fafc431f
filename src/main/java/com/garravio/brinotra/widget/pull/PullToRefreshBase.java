package com.garravio.brinotra.widget.pull;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garravio.brinotra.R;

/**
 * A scrolling view under a pull indicator: pulling it down at its top (mode 1), or up at its end
 * (mode 2; 3 = both), past a threshold and letting go starts a refresh, reported to the
 * OnRefreshListener; onRefreshComplete() puts the indicator away.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * Modes are bit flags: 1 allows pulling down, 2 allows pulling up, and 3 allows both.
     */
    public static final int MODE_PULL_DOWN_TO_REFRESH = 1;
    public static final int MODE_PULL_UP_TO_REFRESH = 2;

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnLastItemVisibleListener {
        void onLastItemVisible();
    }

    protected T mRefreshableView;
    private TextView headerView;
    private TextView footerView;
    private int mode = MODE_PULL_DOWN_TO_REFRESH;
    private OnRefreshListener onRefreshListener;
    private boolean refreshing;
    private float downX, downY;
    /** +1 pulling from the start, -1 from the end, 0 not pulling. */
    private int pulling;
    private int pullDistance;
    private final int touchSlop;
    private final int threshold;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // 60dp, so 180px at density 3. pullDistance is half the finger's travel, so the finger
        // must move 120dp.
        threshold = (int) (60 * getResources().getDisplayMetrics().density);
        build(context);
    }

    /** Makes the indicators and the refreshable view (again after removeAllViews()). */
    protected void build(Context context) {
        headerView = makeIndicator(context);
        footerView = makeIndicator(context);
        mRefreshableView = createRefreshableView(context);
        addView(headerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        addView(footerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private TextView makeIndicator(Context context) {
        TextView v = new TextView(context);
        v.setGravity(Gravity.CENTER);
        v.setTextColor(getResources().getColor(R.color.widget_message_text));
        v.setVisibility(View.GONE);
        return v;
    }

    protected abstract T createRefreshableView(Context context);

    /** Whether the view shows its first row/top edge, so a pull down may start. */
    protected abstract boolean isReadyForPullDown();

    /** Whether the view shows its last row/bottom edge, so a pull up may start. */
    protected abstract boolean isReadyForPullUp();

    public T getRefreshableView() {
        return mRefreshableView;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener l) {
        onRefreshListener = l;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /**
     * Also used to put away a pull that stopped short, so it must work when nothing is refreshing.
     */
    public void onRefreshComplete() {
        refreshing = false;
        pulling = 0;
        headerView.setVisibility(View.GONE);
        footerView.setVisibility(View.GONE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While refreshing, touches go to the child and no new pull can start.
        if (refreshing) {
            return false;
        }
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                pulling = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                // The move must pass the touch slop and be more vertical than horizontal, so
                // sideways swipes stay with the child.
                if (Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(ev.getX() - downX)) {
                    if (dy > 0 && (mode & MODE_PULL_DOWN_TO_REFRESH) != 0 && isReadyForPullDown()) {
                        pulling = 1;
                    } else if (dy < 0 && (mode & MODE_PULL_UP_TO_REFRESH) != 0 && isReadyForPullUp()) {
                        pulling = -1;
                    }
                }
                break;
            default:
                break;
        }
        // Once pulling is set, this view takes the rest of the gesture in onTouchEvent.
        return pulling != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (pulling == 0) {
            return super.onTouchEvent(ev);
        }
        TextView indicator = pulling > 0 ? headerView : footerView;
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_MOVE:
                // Half of the finger's travel in the pull direction, kept at 0 or more. A finger
                // 200px past its start gives 100px.
                pullDistance = (int) Math.max(0, (ev.getY() - downY) * pulling / 2);
                indicator.setVisibility(View.VISIBLE);
                // The travel is split into top and bottom padding, so the indicator grows by
                // pullDistance in total.
                indicator.setPadding(0, pullDistance / 2, 0, pullDistance / 2);
                indicator.setText(pullDistance >= threshold ? R.string.widget_pull_release
                        : pulling > 0 ? R.string.widget_pull_down : R.string.widget_pull_up);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Decided by the pullDistance of the last MOVE. CANCEL counts the same as UP.
                if (pullDistance >= threshold) {
                    setRefreshing(indicator);
                } else {
                    onRefreshComplete();
                }
                return true;
            default:
                return true;
        }
    }

    /**
     * The indicator stays at a fixed 12dp with "refreshing" until onRefreshComplete(). The
     * listener is called synchronously.
     */
    private void setRefreshing(TextView indicator) {
        refreshing = true;
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        indicator.setPadding(0, pad, 0, pad);
        indicator.setText(R.string.widget_refreshing);
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh();
        }
    }
}
