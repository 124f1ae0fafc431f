package com.garravio.brinotra.widget.v2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garravio.brinotra.R;

/**
 * Shows one of three states over the same place: its content (the children the layout gives
 * it), a spinner while loading, or a load error.
 */
public class LoadingLayout extends FrameLayout {

    private ProgressBar loadingView;
    private TextView errorView;

    public LoadingLayout(Context context) {
        this(context, null);
    }

    public LoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Added after the inflated children, so the state views draw above the content.
        ensureStateViews();
    }

    private void ensureStateViews() {
        // Guarded so the state views are added only once, also for layouts built in code that
        // never inflate.
        if (loadingView != null) {
            return;
        }
        loadingView = new ProgressBar(getContext());
        addView(loadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        errorView = new TextView(getContext());
        errorView.setGravity(Gravity.CENTER);
        errorView.setText(R.string.widget_load_fail);
        errorView.setTextColor(getResources().getColor(R.color.widget_message_text));
        // The error view fills the whole layout and covers the content area.
        addView(errorView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void showContent() {
        show(null);
    }

    public void showLoading() {
        ensureStateViews();
        show(loadingView);
    }

    public void showError() {
        ensureStateViews();
        show(errorView);
    }

    private void show(View state) {
        ensureStateViews();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            boolean isStateView = child == loadingView || child == errorView;
            // For content, every non-state child is shown and both state views are hidden.
            // Otherwise only the given state view is shown.
            child.setVisibility((state == null ? !isStateView : child == state) ? View.VISIBLE : View.GONE);
        }
    }
}
