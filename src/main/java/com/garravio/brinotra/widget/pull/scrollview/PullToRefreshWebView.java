package com.garravio.brinotra.widget.pull.scrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.webkit.WebView;
import android.widget.FrameLayout;

/**
 * A WebView that reloads its page when pulled down from the top: the page follows the finger at
 * half its travel and reloads when let go more than 60dp down.
 */
public class PullToRefreshWebView extends FrameLayout {

	private final WebView mWebView;
	private final int touchSlop;
	private final float refreshDistance;
	private float downY;
	private boolean pulling;

	public PullToRefreshWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mWebView = new WebView(context);
		addView(mWebView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		refreshDistance = 60 * getResources().getDisplayMetrics().density;
	}

	public WebView getRefreshableView() {
		return mWebView;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
			pulling = false;
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && mWebView.getScrollY() == 0
				&& ev.getY() - downY > touchSlop) {
			pulling = true;
		}
		return pulling;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!pulling) {
			return super.onTouchEvent(ev);
		}
		// Clamped, so moving above the start point leaves the page at rest.
		float dy = Math.max(0, ev.getY() - downY);
		if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			mWebView.setTranslationY(dy / 2);
		} else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
			mWebView.setTranslationY(0);
			pulling = false;
			// At density 2 refreshDistance is 120px, and the page moves half the finger's travel,
			// so the finger must pass 240px. CANCEL only springs back.
			if (ev.getAction() == MotionEvent.ACTION_UP && dy / 2 > refreshDistance) {
				mWebView.reload();
			}
		}
		return true;
	}
}
