package com.brinotra.map.bean.map.gesture;

import android.view.MotionEvent;

import com.brinotra.map.interfaces.OnZoomChangedListener;

/**
 * Two-finger pinch: reports start, moves and end with both fingers' positions. Once a second
 * finger went down the gesture stays multi-touch until the last finger is up, so the finger
 * left on the screen is not read as a scroll.
 */
public class MultiTouchDetector {
	private final OnZoomChangedListener mListener;
	private boolean mMultiTouch = false;
	private boolean mZooming = false;

	public MultiTouchDetector(OnZoomChangedListener listener) {
		mListener = listener;
	}

	public boolean isInMultiTouchMode() {
		return mMultiTouch;
	}

	/** True when the event belongs to a pinch. */
	public boolean onTouchEvent(MotionEvent e) {
		switch (e.getActionMasked()) {
		case MotionEvent.ACTION_POINTER_DOWN:
			// Only the second finger starts a pinch; a third finger does not start it again.
			if (e.getPointerCount() == 2) {
				mMultiTouch = true;
				mZooming = true;
				mListener.onZoomStarted(e.getX(0), e.getY(0), e.getX(1), e.getY(1));
			}
			return mMultiTouch;
		case MotionEvent.ACTION_MOVE:
			// Uses pointer indices 0 and 1, whichever fingers those are.
			if (mZooming && e.getPointerCount() >= 2)
				mListener.onZooming(e.getX(0), e.getY(0), e.getX(1), e.getY(1));
			return mMultiTouch;
		case MotionEvent.ACTION_POINTER_UP:
			// The count still includes the finger going up, so the first lift of a two-finger
			// pinch ends the zoom, and only once.
			if (mZooming && e.getPointerCount() >= 2) {
				mZooming = false;
				mListener.onZoomEnded(e.getX(0), e.getY(0), e.getX(1), e.getY(1));
			}
			return mMultiTouch;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// The last finger's up is reported as part of the pinch when one happened, so it is
			// not taken as a tap.
			boolean was = mMultiTouch;
			mMultiTouch = false;
			mZooming = false;
			return was;
		default:
			return mMultiTouch;
		}
	}
}
