package com.garravio.brinotra.widget.home;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.garravio.brinotra.util.DownImage;

import org.json.JSONObject;

/**
 * One cell of the icon grid: an icon (over an optional background picture) above its label, a
 * dividing line on its left and a line on its top.
 */
public class TemplateTwoItemWidget extends LinearLayout {

	private View dividingLine;
	private View line;
	private NetworkImageView image;
	private NetworkImageView imageBackground;
	private TextView text;
	private HomeWidgetUtil util = HomeWidgetUtil.getInstance();

	public TemplateTwoItemWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		dividingLine = new View(context);
		dividingLine.setBackgroundColor(Color.LTGRAY);
		// One pixel wide and the full height of the cell. Callers hide it with
		// setDividingLineVisibility where no left line is wanted.
		addView(dividingLine, new LayoutParams(1, LayoutParams.MATCH_PARENT));
		LinearLayout cell = new LinearLayout(context);
		cell.setOrientation(VERTICAL);
		cell.setGravity(Gravity.CENTER_HORIZONTAL);
		// Zero width with weight 1 gives the cell all the width left after the 1px line.
		addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		line = new View(context);
		line.setBackgroundColor(Color.LTGRAY);
		// Sits inside the cell, so the top line spans the cell only and not the dividing line.
		cell.addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
		FrameLayout icon = new FrameLayout(context);
		imageBackground = new NetworkImageView(context);
		// Both images start at 0x0 and show nothing until setImageBackground or setImage gives
		// them a size.
		icon.addView(imageBackground, new FrameLayout.LayoutParams(0, 0, Gravity.CENTER));
		image = new NetworkImageView(context);
		// Added after the background, so the FrameLayout draws the icon on top of it.
		icon.addView(image, new FrameLayout.LayoutParams(0, 0, Gravity.CENTER));
		cell.addView(icon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		text = new TextView(context);
		text.setGravity(Gravity.CENTER);
		cell.addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	public void setText(String str) {
		util.setText(text, str);
	}

	/**
	 * w and h set both the view's size and the size passed to the loader.
	 */
	public void setImage(String url, int w, int h) {
		image.setLayoutParams(new FrameLayout.LayoutParams(w, h, Gravity.CENTER));
		util.setImage(getContext(), DownImage.getInstance(getContext()).getImageLoader(), image, url, w, h);
	}

	public void setImageBackground(String url, int w, int h) {
		imageBackground.setLayoutParams(new FrameLayout.LayoutParams(w, h, Gravity.CENTER));
		util.setBackground(getContext(), DownImage.getInstance(getContext()).getImageLoader(), imageBackground, url, w, h);
	}

	public void setViewSize(int w, int h) {
		util.setViewSize(this, w, h);
	}

	/**
	 * One color serves both the left line and the top line.
	 */
	public void setLineBackgroundColor(String color) {
		util.setBackgroundColor(dividingLine, color);
		util.setBackgroundColor(line, color);
	}

	public void setTextColor(String color) {
		util.setTextColor(text, color);
	}

	public void setDividingLineVisibility(int visibility) {
		dividingLine.setVisibility(visibility);
	}

	public void setLineVisibility(int visibility) {
		line.setVisibility(visibility);
	}

	public void setClickListener(HomeWidgetUtil.IClickListener clickListener, JSONObject jsonObject) {
		util.setClickListener(this, clickListener, jsonObject);
	}
}
