package com.garravio.brinotra.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ViewFlipper;

/**
 * A ViewFlipper that the finger moves: a swipe left shows the next slide, a swipe right the
 * previous one, each reported through itemTouch(position, x); a tap reports itemClick(position).
 * While a swipe is on, the parent may not take the touch, and the IInterceptListener hears it.
 */
public class ScrollViewFlipper extends ViewFlipper {

    public interface IScrollViewFlipperListener {
        void itemTouch(int postion, int x);

        void itemClick(int postion);
    }

    /** Hears when a sideways swipe on the slides starts (true) and ends (false). */
    public interface IInterceptListener {
        void intercept(boolean isIntercept);
    }

    private IScrollViewFlipperListener listener;
    private IInterceptListener interceptListener;
    private float downX, downY;
    private boolean swiping;
    private final int touchSlop;

    public ScrollViewFlipper(Context context) {
        this(context, null);
    }

    public ScrollViewFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setTouchAndClickListener(IScrollViewFlipperListener l) {
        listener = l;
    }

    public void setIInterceptListener(IInterceptListener l) {
        interceptListener = l;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                swiping = false;
                // Returning true on down is what delivers the move and up events here.
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - downX;
                // A swipe starts only when the sideways move passes the slop and beats the
                // vertical move. With dx 30, dy 20 and a slop of 16 it starts.
                if (!swiping && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(event.getY() - downY)) {
                    swiping = true;
                    if (getParent() != null) {
                        // Stops a vertically scrolling parent from taking the rest of the gesture.
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    if (interceptListener != null) {
                        interceptListener.intercept(true);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (swiping) {
                    // The intercept listener hears false before the slide changes.
                    endSwipe();
                    // With one slide nothing flips, but itemTouch is still reported.
                    if (getChildCount() > 1) {
                        // Only the direction counts, not the distance: ending left of the start
                        // shows the next slide, which enters from the right.
                        if (event.getX() < downX) {
                            setInAnimation(slide(1f, 0f));
                            setOutAnimation(slide(0f, -1f));
                            showNext();
                        } else {
                            setInAnimation(slide(-1f, 0f));
                            setOutAnimation(slide(0f, 1f));
                            showPrevious();
                        }
                    }
                    if (listener != null) {
                        // The position is the slide shown after the flip.
                        listener.itemTouch(getDisplayedChild(), (int) event.getX());
                    }
                } else if (listener != null && getChildCount() > 0) {
                    listener.itemClick(getDisplayedChild());
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled swipe neither flips nor reports itemTouch.
                if (swiping) {
                    endSwipe();
                }
                return true;
            default:
                return true;
        }
    }

    private void endSwipe() {
        swiping = false;
        if (interceptListener != null) {
            interceptListener.intercept(false);
        }
    }

    private static Animation slide(float fromX, float toX) {
        // Offsets are fractions of the parent's width: 1f is one full width to the right.
        Animation a = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, fromX, Animation.RELATIVE_TO_PARENT, toX,
                Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f);
        a.setDuration(300);
        return a;
    }
}
