package com.garravio.brinotra.util;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Tells which way a list is being swiped: 0 when the finger moves up (the list scrolls on, so a
 * bar above it may hide), 1 when it moves down (the bar may show). Once per swipe.
 */
public class BuileGestureExt {

    public interface OnGestureResult {
        void onGestureResult(int direction);
    }

    private static final int GESTURE_UP = 0;
    private static final int GESTURE_DOWN = 1;

    private Context mContext;
    private OnGestureResult onGestureResult;

    public BuileGestureExt(Context context, OnGestureResult onGestureResult) {
        this.mContext = context;
        this.onGestureResult = onGestureResult;
    }

    public GestureDetector Buile() {
        // This is twice the touch slop, so jitter at the start of a tap is not a swipe. For
        // example, a slop of 8 px needs more than 16 px of vertical movement.
        final int slop = ViewConfiguration.get(mContext).getScaledTouchSlop() * 2;
        return new GestureDetector(mContext, new GestureDetector.SimpleOnGestureListener() {
            private boolean reported;

            @Override
            public boolean onDown(MotionEvent e) {
                // Each new touch may report once again.
                reported = false;
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // e1 can be null when the detector missed the down event; nothing is reported
                // then.
                if (reported || e1 == null) {
                    return false;
                }
                float dy = e2.getY() - e1.getY();
                // The finger must also move more vertically than horizontally, so sideways swipes
                // are ignored.
                if (Math.abs(dy) > slop && Math.abs(dy) > Math.abs(e2.getX() - e1.getX())) {
                    reported = true;
                    onGestureResult.onGestureResult(dy < 0 ? GESTURE_UP : GESTURE_DOWN);
                }
                // Returns false, so the detector never claims the scroll.
                return false;
            }
        });
    }
}
