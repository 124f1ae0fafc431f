package com.garravio.brinotra.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garravio.brinotra.R;

/**
 * The page shown over a screen while its data loads: a spinner while loading, then either a
 * failure message that retries on a tap, or a "no data" message. Callers hide it (GONE) once the
 * data is shown.
 */
public class LoadingView extends FrameLayout {

    private ProgressBar progress;
    private TextView message;
    private View.OnClickListener failClickListener;
    private boolean failed;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Clickable so taps on the page do not reach the screen underneath.
        setClickable(true);
        setBackgroundColor(getResources().getColor(R.color.widget_header_bg));
        progress = new ProgressBar(context);
        addView(progress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        message = new TextView(context);
        message.setGravity(Gravity.CENTER);
        message.setTextColor(getResources().getColor(R.color.widget_message_text));
        addView(message, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        message.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the failed state retries on a tap; the "no data" message ignores taps.
                if (failed && failClickListener != null) {
                    // The spinner is shown before the listener runs, so a listener that reports
                    // failure again at once leaves the failure showing.
                    setShowLoading(true);
                    failClickListener.onClick(LoadingView.this);
                }
            }
        });
        // the spinner, with the visibility the layout gives
        message.setVisibility(View.GONE);
    }

    public void setOnLoadFailClickListener(View.OnClickListener l) {
        failClickListener = l;
    }

    /** true: the spinner; false: the load failed, a tap retries. */
    public void setShowLoading(boolean loading) {
        if (loading) {
            show(null, false);
        } else {
            show(getResources().getString(R.string.widget_load_fail), true);
        }
    }

    /** The failure message the server gave; a tap retries. */
    public void setMessage(String msg) {
        show(msg, true);
    }

    public void setNoData() {
        show(getResources().getString(R.string.widget_no_data), false);
    }

    private void show(String msg, boolean fail) {
        // Every state makes the page visible again, even after a caller set it to GONE.
        setVisibility(View.VISIBLE);
        failed = fail;
        // A null message means the spinner. Any other message, even empty, hides the spinner.
        progress.setVisibility(msg == null ? View.VISIBLE : View.GONE);
        message.setVisibility(msg == null ? View.GONE : View.VISIBLE);
        message.setText(msg);
    }
}
