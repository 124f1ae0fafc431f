package com.garravio.brinotra.widget.home;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.garravio.brinotra.util.Constant;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Home template one: the mall's items (GET_HOME_ITEMS) as a list of rows, each an icon and its
 * label (MenuAdapter's rows); a tap hands the item to the click listener.
 */
public class TemplateOne extends LinearLayout {

	public interface IDataLoadCompletedLinstener {
		void onDataLoadCompleted();
	}

	public TemplateOne(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	public void init(final HomeWidgetUtil.IClickListener clickListener, final IDataLoadCompletedLinstener listener) {
		HomeModule.post(getContext(), Constant.GET_HOME_ITEMS, null, new HomeModule.IReply() {
			@Override
			public void onReply(JSONObject reply) {
				// Rows are cleared first, so a repeated init replaces the list instead of
				// appending to it.
				removeAllViews();
				JSONArray items = reply == null ? null : reply.optJSONArray("d");
				if (items != null) {
					MenuAdapter adapter = new MenuAdapter(getContext(), items);
					for (int i = 0; i < adapter.getCount(); i++) {
						// A null convertView makes a fresh view for each row. Its click target is
						// items[i], so the adapter's count must match the array.
						View row = adapter.getView(i, null, TemplateOne.this);
						HomeWidgetUtil.getInstance().setClickListener(row, clickListener, items.optJSONObject(i));
						addView(row);
					}
				}
				// Fires on every reply, even a null one or one without "d", so the listener must
				// not be null.
				listener.onDataLoadCompleted();
			}
		});
	}
}
