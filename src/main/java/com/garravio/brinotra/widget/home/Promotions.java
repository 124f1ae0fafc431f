package com.garravio.brinotra.widget.home;

import android.content.Context;
import android.view.View;

import com.garravio.brinotra.util.Common;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The home carousel: a PromotionsWidgetV2 that shows its loading page until the promotions
 * arrive, then one slide per promotion (no data: the empty page; failure: a tap loads again).
 */
public class Promotions {

	private Context context;

	public Promotions(Context context) {
		this.context = context;
	}

	public View initPromotions(final HomeWidgetUtil.IClickListener itemClickListener,
			final PromotionsWidgetV2.IChoiceClickListener choiceClickListener,
			final PromotionsWidgetV2.ITouchClickListener touchListener,
			final PromotionsUtil.IDataLoadCompletedLinstener dataLoadCompletedLinstener) {
		final PromotionsWidgetV2 widget = new PromotionsWidgetV2(context, null);
		final int width = Common.getWidth(context);
		// The carousel is half as high as it is wide: a 1080 px screen gives 540.
		final int height = width / 2;
		final PromotionsUtil.IDataLoadCompletedLinstener loaded = new PromotionsUtil.IDataLoadCompletedLinstener() {
			@Override
			public void onDataLoadCompleted(JSONObject jsonObject) {
				JSONArray d = jsonObject == null ? null : jsonObject.optJSONArray("d");
				// A null reply means failure. Loading stops and the failure page offers a retry,
				// while an empty d shows the empty page instead.
				if (jsonObject == null) {
					widget.setShowLoading(false);
				} else if (d == null || d.length() == 0) {
					widget.setNoData();
				} else {
					// The loading page is hidden before the slides are built.
					widget.setLoadingVisibility(View.GONE);
					widget.init(context, d, width, height, itemClickListener, choiceClickListener, touchListener, null);
				}
				// The host listener is optional. It hears the same reply in all three cases, after
				// the widget is updated.
				if (dataLoadCompletedLinstener != null) {
					dataLoadCompletedLinstener.onDataLoadCompleted(jsonObject);
				}
			}
		};
		widget.setOnLoadFail(new PromotionsWidgetV2.ILoadFail() {
			@Override
			public void onLoadFail() {
				// The retry uses the same callback, so a later success fills this same widget.
				PromotionsUtil.getPromotions(context, loaded);
			}
		});
		// Loading is shown before the request, so it is visible while the request is pending.
		widget.setShowLoading(true);
		PromotionsUtil.getPromotions(context, loaded);
		return widget;
	}
}
