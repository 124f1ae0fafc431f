package com.garravio.brinotra.widget.header;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garravio.brinotra.R;

/**
 * The title bar of a screen: a left (back) view with id new_back, a centred title, and a right
 * view with id new_share that holds an image and/or a text (id right_text), above a thin line.
 * Colours and texts are given as resource ids or strings.
 */
public class Header extends LinearLayout {

    protected View bar;
    protected LinearLayout newBack;
    protected LinearLayout newShare;
    protected ImageView leftImg;
    protected ImageView rightImg;
    protected TextView leftText2;
    protected TextView headerText;
    protected TextView rightText;
    protected View line;

    public Header(Context context) {
        this(context, null);
    }

    public Header(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // With attachToRoot true, the header layout sits inside this vertical LinearLayout.
        LayoutInflater.from(context).inflate(R.layout.widget_header, this, true);
        bar = findViewById(R.id.header_bar);
        newBack = (LinearLayout) findViewById(R.id.new_back);
        newShare = (LinearLayout) findViewById(R.id.new_share);
        leftImg = (ImageView) findViewById(R.id.left_img);
        rightImg = (ImageView) findViewById(R.id.right_img);
        leftText2 = (TextView) findViewById(R.id.left_text2);
        headerText = (TextView) findViewById(R.id.header_text);
        rightText = (TextView) findViewById(R.id.right_text);
        line = findViewById(R.id.header_line);
    }

    public void setHeaderText(String text) {
        headerText.setText(text);
    }

    public void setHeaderText(int resId) {
        headerText.setText(resId);
    }

    public void setRightText(String text) {
        rightText.setText(text);
        // Setting a text also shows the right text. No method here hides it again.
        rightText.setVisibility(View.VISIBLE);
    }

    public void setRightText(int resId) {
        // The id is resolved to a string so that this path also shows the view.
        setRightText(getResources().getString(resId));
    }

    public void setRightTextColor(int colorRes) {
        // colorRes is a resource id, not a colour value. An id that is not found throws
        // Resources.NotFoundException.
        rightText.setTextColor(getResources().getColor(colorRes));
    }

    public void setRightTextSize(int unit, float size) {
        // unit is one of the TypedValue.COMPLEX_UNIT_* constants.
        rightText.setTextSize(unit, size);
    }

    public void setRightImg(int resId) {
        rightImg.setImageResource(resId);
        // Setting an image also shows the right image.
        rightImg.setVisibility(View.VISIBLE);
    }

    /** The left image replaces the back arrow, at w x h pixels. */
    public void setLeftImg(int resId, int w, int h) {
        leftImg.setImageResource(resId);
        // w and h are pixels, not dp. These new params replace any margins or weight the layout
        // gave the image.
        leftImg.setLayoutParams(new LinearLayout.LayoutParams(w, h));
    }

    public void setLeftImg(Bitmap bitmap) {
        // The Bitmap form keeps the image's current size.
        leftImg.setImageBitmap(bitmap);
    }

    /** A text beside the left image (e.g. the mall name). */
    public void setLeftText2(String text) {
        leftText2.setText(text);
        leftText2.setVisibility(View.VISIBLE);
    }

    public void setLeftClickListener(View.OnClickListener l) {
        newBack.setOnClickListener(l);
    }

    public void setRightClickListener(View.OnClickListener l) {
        newShare.setOnClickListener(l);
    }

    public void setRightTextClickListener(View.OnClickListener l) {
        // Once the right text has its own listener it takes taps on itself, so those taps do not
        // reach the listener of new_share.
        rightText.setOnClickListener(l);
    }

    public void setLeftVisibility(int visibility) {
        // visibility is View.VISIBLE, INVISIBLE or GONE, applied to the whole left view.
        newBack.setVisibility(visibility);
    }

    public void setRightVisibility(int visibility) {
        newShare.setVisibility(visibility);
    }

    public void setLineGone() {
        line.setVisibility(View.GONE);
    }

    public void setHeaderBackgroundColor(int colorRes) {
        // colorRes is a resource id, which is looked up here.
        bar.setBackgroundColor(getResources().getColor(colorRes));
    }
}
