package com.garravio.brinotra.widget;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A one-line text made of parts of different colours, e.g. "需支付：" "12.0" "元".
 */
public class RichTextView extends TextView {

    public RichTextView(Context context) {
        super(context);
    }

    public RichTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** parts[i] is drawn in colour colorRes[i]; the text size is the dimension dimenRes. */
    public void setText(int dimenRes, String[] parts, int[] colorRes) {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        for (int i = 0; i < parts.length; i++) {
            int start = sb.length();
            sb.append(parts[i]);
            // Parts beyond colorRes keep the view's text colour; extra colours are ignored.
            if (i < colorRes.length) {
                // Exclusive bounds so text appended next does not take this part's colour.
                sb.setSpan(new ForegroundColorSpan(getResources().getColor(colorRes[i])), start, sb.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        // getDimension already returns pixels, so the unit is PX to avoid scaling twice.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(dimenRes));
        setText(sb);
    }
}
