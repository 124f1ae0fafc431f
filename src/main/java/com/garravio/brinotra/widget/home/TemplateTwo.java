package com.garravio.brinotra.widget.home;

import android.content.Context;
import android.widget.LinearLayout;

import com.garravio.brinotra.util.Constant;

import org.json.JSONObject;

/**
 * Home template two: the mall's items (GET_HOME_ITEMS) as the icon grid of TemplateTwoWidget,
 * four to a row, with dividing lines between the cells.
 */
public class TemplateTwo extends LinearLayout {

	public interface IDataLoadCompletedLinstener {
		void onDataLoadCompleted();
	}

	private TemplateTwoWidget grid;

	public TemplateTwo(Context context) {
		super(context);
		grid = new TemplateTwoWidget(context, null);
		addView(grid);
	}

	public void init(final HomeWidgetUtil.IClickListener clickListener, final IDataLoadCompletedLinstener listener) {
		HomeModule.post(getContext(), Constant.GET_HOME_ITEMS, null, new HomeModule.IReply() {
			@Override
			public void onReply(JSONObject reply) {
				// A null reply leaves the grid showing whatever it showed before, but the listener
				// is still called.
				if (reply != null) {
					grid.init(reply.optJSONArray("d"), 1, 0, "#FFFFFF", clickListener);
				}
				listener.onDataLoadCompleted();
			}
		});
	}
}
