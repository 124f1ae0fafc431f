package com.garravio.brinotra.widget;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that cuts a long text to its maximum number of lines and ends it with "…" when
 * ellipsizing at the end is on (a plain TextView does this only for one line). setEllipsize(null)
 * shows the whole text again. getLineCount() counts the lines of the whole text, so a caller can
 * tell whether the text fits.
 */
public class EllipsizingTextView extends TextView {

    private static final String ELLIPSIS = "\u2026";

    private CharSequence fullText;
    /** 0 = no limit. */
    private int maxLinesLimit;
    private boolean ellipsizeEnd;
    /**
     * -1 means the text has not been measured at this width yet, so getLineCount() falls back to
     * TextView's own count.
     */
    private int fullLineCount = -1;
    /**
     * True only while this class writes the cut text, so that write is not taken as a new full
     * text.
     */
    private boolean settingShownText;

    public EllipsizingTextView(Context context) {
        super(context);
    }

    public EllipsizingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Only a caller's text replaces fullText; a new text needs a new line count.
        if (!settingShownText) {
            fullText = text;
            fullLineCount = -1;
        }
        super.setText(text, type);
    }

    @Override
    public void setMaxLines(int maxLines) {
        maxLinesLimit = maxLines;
        refresh();
    }

    @Override
    public void setEllipsize(TextUtils.TruncateAt where) {
        ellipsizeEnd = where == TextUtils.TruncateAt.END;
        if (!ellipsizeEnd) {
            // Turning the ellipsis off also drops the line limit, so the whole text shows again.
            maxLinesLimit = 0;
        }
        refresh();
    }

    @Override
    public int getLineCount() {
        return fullLineCount >= 0 ? fullLineCount : super.getLineCount();
    }

    private void refresh() {
        if (fullText != null) {
            showText(fullText);
        }
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        // Before the first layout the width can be 0 or less; nothing is cut then.
        if (fullText == null || width <= 0) {
            return;
        }
        Layout full = makeLayout(fullText, width);
        fullLineCount = full.getLineCount();
        CharSequence shown = fullText;
        if (ellipsizeEnd && maxLinesLimit > 0 && fullLineCount > maxLinesLimit) {
            // Offset where the last allowed line ends; a limit of 2 uses the end of line index 1.
            int end = full.getLineEnd(maxLinesLimit - 1);
            String cut = fullText.subSequence(0, end).toString().trim();
            // Drops one character at a time until the text plus "…" fits the limit. If nothing
            // fits, just "…" is shown.
            while (cut.length() > 0 && makeLayout(cut + ELLIPSIS, width).getLineCount() > maxLinesLimit) {
                cut = cut.substring(0, cut.length() - 1);
            }
            shown = cut + ELLIPSIS;
        }
        // Sets the text and measures again only on a change. Otherwise every measure would set the
        // text and ask for another layout.
        if (!TextUtils.equals(shown, getText())) {
            showText(shown);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    private void showText(CharSequence text) {
        // The flag is held around super.setText so the setText override keeps fullText.
        settingShownText = true;
        super.setText(text, BufferType.NORMAL);
        settingShownText = false;
    }

    private Layout makeLayout(CharSequence text, int width) {
        return new StaticLayout(text, getPaint(), width, Layout.Alignment.ALIGN_NORMAL,
                getLineSpacingMultiplier(), getLineSpacingExtra(), false);
    }
}
