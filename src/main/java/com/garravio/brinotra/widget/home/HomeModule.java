package com.garravio.brinotra.widget.home;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.garravio.brinotra.R;
import com.garravio.brinotra.util.CheckCallback;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.DownImage;
import com.garravio.brinotra.util.WebAPI;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the home page: initScrollView gives the column of modules and asks the server for the
 * mall's module list (GET_APP_ITEM_LOCATION: [{t, s}]); the host then calls one init* per entry,
 * which adds that module to the column in this order and fills it when its data arrives.
 */
public class HomeModule {

	public interface AppItemLocationLintener {
		void appItemLocation(JSONArray array);
	}

	/** A reply whose result is 1, or null when the call failed. */
	interface IReply {
		void onReply(JSONObject reply);
	}

	private Context context;
	private LinearLayout modules;
	private TemplateFour templateFour;

	public HomeModule(Context context) {
		this.context = context;
	}

	/**
	 * A null params is sent as an empty map. reply hears null when the body is not JSON or its
	 * result is not 1.
	 */
	static void post(final Context context, String url, Map<String, String> params, final IReply reply) {
		WebAPI.getInstance(context).requestPost(url, params == null ? new HashMap<String, String>() : params,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// ok stays null unless parsing succeeds with a result of 1, so reply is
						// called once for each response.
						JSONObject ok = null;
						try {
							JSONObject jo = new JSONObject(response);
							if (CheckCallback.checkHttpResult(context, jo) == 1) {
								ok = jo;
							}
						} catch (JSONException e) {
							Common.println("home module: " + response);
						}
						reply.onReply(ok);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// This listener only logs and never calls reply.
						Common.println("home module error: " + error);
					}
				});
	}

	public View initScrollView(final AppItemLocationLintener listener) {
		// initScrollView must run before any init* method, because they all add to modules.
		modules = new LinearLayout(context);
		modules.setOrientation(LinearLayout.VERTICAL);
		post(context, Constant.GET_APP_ITEM_LOCATION, null, new IReply() {
			@Override
			public void onReply(JSONObject reply) {
				// The listener gets null when the call failed or the reply has no array d.
				listener.appItemLocation(reply == null ? null : reply.optJSONArray("d"));
			}
		});
		// The column is returned empty at once. Modules appear in the order the init* methods are
		// called, not in the order replies arrive.
		return modules;
	}

	public void initPromotions(HomeWidgetUtil.IClickListener clickListener,
			PromotionsWidgetV2.IChoiceClickListener choiceClickListener,
			PromotionsWidgetV2.ITouchClickListener touchListener,
			PromotionsUtil.IDataLoadCompletedLinstener dataLoadCompletedLinstener) {
		modules.addView(new Promotions(context).initPromotions(clickListener, choiceClickListener, touchListener,
				dataLoadCompletedLinstener));
	}

	/** The first activities, promotions and group-buys of the mall (ACTIVITY_SUMMARY). */
	public void initActivityModel(HomeWidgetUtil.IClickListener clickListener) {
		listModule(R.string.home_module_activities, Constant.ACTIVITY_SUMMARY, clickListener);
	}

	public void initTemplateOne(HomeWidgetUtil.IClickListener clickListener,
			TemplateOne.IDataLoadCompletedLinstener listener) {
		TemplateOne templateOne = new TemplateOne(context);
		// The module is added before its data loads, so its place in the column is fixed at once.
		modules.addView(templateOne);
		templateOne.init(clickListener, listener);
	}

	public void initTemplateTwo(HomeWidgetUtil.IClickListener clickListener,
			TemplateTwo.IDataLoadCompletedLinstener listener) {
		TemplateTwo templateTwo = new TemplateTwo(context);
		modules.addView(templateTwo);
		templateTwo.init(clickListener, listener);
	}

	/** The group-buys and sales on offer (GET_GROUPON_AND_SALE). */
	public void initGrouponAndSale(HomeWidgetUtil.IClickListener clickListener) {
		listModule(R.string.home_module_groupon, Constant.GET_GROUPON_AND_SALE, clickListener);
	}

	/** The web module; with isShow false it stays hidden until templateFourVisibility shows it. */
	public void initTemplateFour(String url, boolean isShow, HomeWidgetUtil.IClickListener clickListener,
			TemplateFour.IDataLoadCompletedLinstener dataLoadCompletedLinstener,
			TemplateFour.ITitleChangedLinstener titleChangedLinstener) {
		templateFour = new TemplateFour(context);
		// GONE takes no space in the column until templateFourVisibility changes it.
		templateFour.setVisibility(isShow ? View.VISIBLE : View.GONE);
		modules.addView(templateFour);
		// The cast needs HomeModule to have been made with an Activity as its context.
		templateFour.init((Activity) context, url, clickListener, dataLoadCompletedLinstener, titleChangedLinstener);
	}

	public void templateFourReload() {
		// templateFour is null until initTemplateFour has run. Until then both calls do nothing.
		if (templateFour != null) {
			templateFour.reload();
		}
	}

	public void templateFourVisibility(int visibility) {
		if (templateFour != null) {
			templateFour.setVisibility(visibility);
		}
	}

	/** A titled list of the first rows of a paged endpoint: picture "p", name "n" and text "d". */
	private void listModule(int title, String url, final HomeWidgetUtil.IClickListener clickListener) {
		final LinearLayout list = new LinearLayout(context);
		list.setOrientation(LinearLayout.VERTICAL);
		TextView titleText = new TextView(context);
		titleText.setText(title);
		titleText.setTextColor(Color.BLACK);
		titleText.setPadding(20, 20, 20, 10);
		list.addView(titleText);
		// The list is added with only its title. The title stays even when the reply is null or
		// empty.
		modules.addView(list);
		Map<String, String> params = new HashMap<String, String>();
		// pi and ps are sent as 1 and 3. The list shows every row that comes back.
		params.put("pi", "1");
		params.put("ps", "3");
		post(context, url, params, new IReply() {
			@Override
			public void onReply(JSONObject reply) {
				JSONArray rows = reply == null ? null : reply.optJSONArray("d");
				// A null rows ends the loop before it starts.
				for (int i = 0; rows != null && i < rows.length(); i++) {
					list.addView(row(rows.optJSONObject(i), clickListener));
				}
			}
		});
	}

	private View row(JSONObject item, HomeWidgetUtil.IClickListener clickListener) {
		// The image is a third of the screen wide and 5/8 of that high. A 1080 px screen gives 360
		// x 225.
		int w = Common.getWidth(context) / 3;
		LinearLayout row = new LinearLayout(context);
		row.setPadding(20, 10, 20, 10);
		NetworkImageView img = new NetworkImageView(context);
		DownImage down = DownImage.getInstance(context);
		down.batchDownloadImg(down.getImageLoader(), img, R.drawable.ic_brinotra_head, item.optString("p"), w, w * 5 / 8, 1, 100);
		row.addView(img, new LinearLayout.LayoutParams(w, w * 5 / 8));
		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(LinearLayout.VERTICAL);
		texts.setPadding(20, 0, 0, 0);
		TextView n = new TextView(context);
		n.setText(item.optString("n"));
		n.setTextColor(Color.BLACK);
		texts.addView(n);
		TextView d = new TextView(context);
		d.setText(item.optString("d"));
		texts.addView(d);
		// A width of 0 with weight 1 gives the texts all the width the image leaves.
		row.addView(texts, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		HomeWidgetUtil.getInstance().setClickListener(row, clickListener, item);
		return row;
	}
}
