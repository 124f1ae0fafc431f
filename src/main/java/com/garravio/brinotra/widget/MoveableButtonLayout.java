package com.garravio.brinotra.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * A layer holding a floating button that can be dragged anywhere inside it; a tap without a
 * drag reports onButtonClick.
 */
public class MoveableButtonLayout extends FrameLayout {

    public interface OnButtonClickListener {
        void onButtonClick();
    }

    private OnButtonClickListener listener;
    private final int touchSlop;

    public MoveableButtonLayout(Context context) {
        this(context, null);
    }

    public MoveableButtonLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnButtonClickListener(OnButtonClickListener l) {
        listener = l;
    }

    /**
     * getLeft()/getTop() are relative to the button's parent, so the bounds match this layout only
     * when the button is its direct child.
     */
    public void setMoveButton(final ImageView button) {
        button.setOnTouchListener(new OnTouchListener() {
            private float downX, downY, startTx, startTy;
            private boolean dragged;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        // Raw screen coordinates, because the button itself moves; coordinates
                        // relative to the button would shift under the finger.
                        downX = event.getRawX();
                        downY = event.getRawY();
                        // Starting from the current translation lets a second drag continue from
                        // where the button was left.
                        startTx = v.getTranslationX();
                        startTy = v.getTranslationY();
                        dragged = false;
                        // Returning true on down is what delivers the move and up events.
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        float dx = event.getRawX() - downX;
                        float dy = event.getRawY() - downY;
                        // Movement within the touch slop still counts as a tap. Once over the
                        // slop, dragged stays true until the next down.
                        if (!dragged && Math.hypot(dx, dy) < touchSlop) {
                            return true;
                        }
                        dragged = true;
                        // Keep the button inside this layout.
                        float tx = clamp(startTx + dx, -v.getLeft(), getWidth() - v.getRight());
                        // Button top 100 and bottom 160 in an 800 px tall layout allow a ty from
                        // -100 to 640.
                        float ty = clamp(startTy + dy, -v.getTop(), getHeight() - v.getBottom());
                        v.setTranslationX(tx);
                        v.setTranslationY(ty);
                        return true;
                    case MotionEvent.ACTION_UP:
                        // Only an up with no drag is a click; a cancelled gesture reports nothing.
                        if (!dragged && listener != null) {
                            listener.onButtonClick();
                        }
                        return true;
                    default:
                        return true;
                }
            }
        });
    }

    private static float clamp(float v, float min, float max) {
        return Math.max(min, Math.min(max, v));
    }
}
