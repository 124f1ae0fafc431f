/*
 * Lays out home-screen shortcut items from a JSON array in two rows, each item a quarter of the
 * screen wide. The first four items go into the top row and every later item goes into the bottom
 * row. The constructor inflates the layout hidden and sets padding and margins from the mall and
 * mid values. init clears both rows, then builds a TemplateTwoItemWidget for each entry with its
 * name, icon, optional background, colour, lines and click listener, and finally shows the layout.
 */
package com.garravio.brinotra.widget.home;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.garravio.brinotra.R;
import com.garravio.brinotra.language.LanguageControl;
import com.garravio.brinotra.util.Common;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 首页主功能(8个图标每排4个显示的删格)
 */
public class TemplateTwoWidget extends LinearLayout {

	private Context context;
	private AttributeSet attrs;
	private LinearLayout bottom;
	private LinearLayout top;
	private View topLine;
	private View view;

	public TemplateTwoWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.attrs = attrs;
		view = LayoutInflater.from(context).inflate(
				R.layout.item_template_two_widget, null);
		top = (LinearLayout) view.findViewById(R.id.top);
		topLine = view.findViewById(R.id.top_line);
		topLine.setVisibility(View.GONE);
		bottom = (LinearLayout) view.findViewById(R.id.bottom);
		// The layout stays hidden until init receives a non-null array.
		view.setVisibility(View.GONE);

		// Spacing changes only when checkMall isn't 97. Mid "43" drops the top padding and the
		// bottom row's margin; any other mid gets 20 px top and bottom padding and a 15 px top
		// margin.
		if( Common.checkMall(context) != 97 ) {
			LinearLayout itemTemplateTwoWidgetLin = (LinearLayout) view.findViewById(R.id.item_template_two_widget_lin);
			if (Common.getMid(getContext()).equals("43")) {
				itemTemplateTwoWidgetLin.setPadding(0, 0, 0, 20);
			} else {
				itemTemplateTwoWidgetLin.setPadding(0, 20, 0, 20);
			}

			LayoutParams lp = new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			if (Common.getMid(getContext()).equals("43")) {
				lp.setMargins(0, 0, 0, 0);
			}else{
				lp.setMargins(0, 15, 0, 0);
			}
			bottom.setLayoutParams(lp);
		}
		addView(view);
	}

	public void init(JSONArray jsonArray,int showLeftLine,int showTopLine,String bgcolor, HomeWidgetUtil.IClickListener itemClickListener) {
		// Both rows are cleared even for a null array, and then the layout's visibility is left
		// unchanged.
		top.removeAllViews();
		bottom.removeAllViews();
		if (jsonArray != null) {
			HomeWidgetUtil.getInstance().setBackgroundColor(view,bgcolor);
			for (int i = 0; i < jsonArray.length(); i++) {
				TemplateTwoItemWidget item = new TemplateTwoItemWidget(context, attrs);
				JSONObject jsonObjectItem = jsonArray.optJSONObject(i);
				// The display name comes from key "n" or "n_en", as chosen by LanguageControl.
				String itemNameString = new LanguageControl(context).getStringInJSON(jsonObjectItem, "n", "n_en");

				item.setText(itemNameString);
				// The icon is an eighth of the screen width, or a quarter when there is no name;
				// on a 1080 px screen that is 135 px, or 270 px without a name.
				int imgW = Common.getWidth(context)/8;
				if(TextUtils.isEmpty(itemNameString)){
					imgW = Common.getWidth(context)/4;
				}
				int imgH = imgW;
				item.setImage(jsonObjectItem.optString("url"),imgW, imgH);

				String urlBg = jsonObjectItem.optString("urlbg");
				if(!TextUtils.isEmpty(urlBg)){
					// The background image is twice the icon size, for example 270 px behind a 135
					// px icon.
					int imgBgW = imgW*2;
					int imgBgH = imgBgW;
					item.setImageBackground(urlBg,imgBgW, imgBgH);
				}

				item.setViewSize(getItemWidth(), LayoutParams.MATCH_PARENT);

				// The single "tc" value colours both the item's line and its text.
				item.setLineBackgroundColor(jsonObjectItem.optString("tc"));
				item.setTextColor(jsonObjectItem.optString("tc"));
				// Only the value 1 shows a line; any other value hides it.
				if(showLeftLine==1){
					item.setDividingLineVisibility(View.VISIBLE);
				}else{
					item.setDividingLineVisibility(View.GONE);
				}
				if(showTopLine==1){
					item.setLineVisibility(View.VISIBLE);
				}else{
					item.setLineVisibility(View.GONE);
				}
				item.setClickListener(itemClickListener, jsonObjectItem);
				// Indexes 0 to 3 fill the top row, so eight items give four per row and any beyond
				// eight also go to the bottom row.
				if(i < 4){
					top.addView(item);
					top.setVisibility(View.VISIBLE);
				}else{
					bottom.addView(item);
					bottom.setVisibility(View.VISIBLE);
				}
			}
			view.setVisibility(View.VISIBLE);

		}
	}

	private int getItemWidth(){
		// A quarter of the screen width, so on a 1080 px screen each item is 270 px wide.
		return Common.getWidth(context)/4;
	}

}
