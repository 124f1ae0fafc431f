package com.garravio.brinotra.widget.header;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The home tab's header: the mall's icon and name on the left (optionally a switch to another
 * mall), a title that may be tapped, and the QR scan button on the right.
 */
public class HeaderHome extends Header {

    public HeaderHome(Context context) {
        super(context);
    }

    public HeaderHome(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLeftImg(Bitmap bitmap, int w, int h) {
        leftImg.setImageBitmap(bitmap);
        // w and h are pixels. These params replace the layout's own size and margins.
        leftImg.setLayoutParams(new LinearLayout.LayoutParams(w, h));
    }

    public void setLeftText2(Context context, String text) {
        // context is not used. This behaves like setLeftText2(String).
        setLeftText2(text);
    }

    /** The name with a drawable (e.g. a down arrow) on its right. */
    public void setLeftText2(Context context, String text, int drawableRes) {
        setLeftText2(text);
        // The zeros leave the other sides without a drawable. A drawableRes of 0 removes the right
        // one.
        leftText2.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableRes, 0);
    }

    public void setLeftText2(Context context, String text, int colorRes, int drawableRes) {
        setLeftText2(context, text, drawableRes);
        // The text and drawable are set first, then the colour.
        setLeftText2Color(context, colorRes);
    }

    public void setLeftText2Color(Context context, int colorRes) {
        // colorRes is a resource id.
        leftText2.setTextColor(context.getResources().getColor(colorRes));
    }

    public void setHeaderText(Context context, String text, int colorRes, int drawableRes) {
        headerText.setText(text);
        headerText.setTextColor(context.getResources().getColor(colorRes));
        headerText.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableRes, 0);
    }

    public void setHeaderTextClickListener(View.OnClickListener l) {
        headerText.setOnClickListener(l);
    }

    public void setHeaderBackground(int drawableRes) {
        // A drawable background replaces any colour set by setHeaderBackgroundColor, and the other
        // way round.
        bar.setBackgroundResource(drawableRes);
    }

    /** Whether the left side (mall switch) reacts to taps. */
    public void setLeftEnabled(boolean enabled) {
        newBack.setEnabled(enabled);
        // setLeftClickListener called later sets clickable again, but the view stays disabled and
        // still ignores taps.
        newBack.setClickable(enabled);
    }
}
