/*
 * Shows promotion slides that advance on their own, with one dot per slide marking the current
 * one, and reports slide changes and taps to listeners. The constructor inflates the layout and
 * wires the inner ScrollViewFlipper's touch and click callbacks. init stores the data, sizes and
 * listeners, then builds the slides in setPromotionsInfo. While more than one slide exists, a
 * Handler reposts runnable every 5000 ms. Each advance, touch and rebuild goes through touch,
 * which recolours the dots and passes the item, tagged in place with its index as "tabId", to the
 * touch listener.
 */
package com.garravio.brinotra.widget.home;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.garravio.brinotra.R;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.widget.LoadingView;
import com.garravio.brinotra.widget.ScrollViewFlipper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 插播广告
 */
public class PromotionsWidgetV2 extends ViewFlipper {

	private PromotionsAdapterV2 mPromotionsAdapterV2;
	private ImageView choice;
	private ImageView leftArrow;
	private ImageView rightArrow;

	private int width;
	private int height;

	private JSONArray jsonArray;

	private Context context;

	private ITouchClickListener touchListener;

	private HomeWidgetUtil.IClickListener promotionsItemClickListener;

	private IChoiceClickListener choiceClickListener;

	private ScrollViewFlipper.IInterceptListener interceptListener;

	public PromotionsWidgetV2(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Inflated without a parent, so its size is set below with setLayoutParams.
		View promotionsWidgetView = LayoutInflater.from(context).inflate(R.layout.promotions_widget, null);
		choice = (ImageView) promotionsWidgetView.findViewById(R.id.choice);

		leftArrow = (ImageView) promotionsWidgetView.findViewById(R.id.left_arrow);
		rightArrow = (ImageView) promotionsWidgetView.findViewById(R.id.right_arrow);
		leftArrow.setVisibility(View.VISIBLE);
		rightArrow.setVisibility(View.VISIBLE);
		viewFlipper = (ScrollViewFlipper) promotionsWidgetView.findViewById(R.id.view_flipper);
		mLoadingView = (LoadingView) promotionsWidgetView.findViewById(R.id.loadingpage);
		mLoadingView.setOnLoadFailClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The retry click does nothing until an ILoadFail is registered through
				// setOnLoadFail.
				Common.println("::::::::::::::::::"+String.valueOf(loadFail));
				if(loadFail !=null){
					loadFail.onLoadFail();
				}
			}
		});
		viewFlipper
				.setTouchAndClickListener(new ScrollViewFlipper.IScrollViewFlipperListener() {
					@Override
					public void itemTouch(int postion, int x) {
						// Touching a slide goes through the same touch path as auto-advance, so
						// the dots and touch listener follow the user's position.
						touch(postion);
					}

					/**
					 * item点击
					 * @param postion
					 */
					@Override
					public void itemClick(int postion) {
						HomeWidgetUtil.println("I" + postion);
						if (jsonArray != null) {
							try {
								// put adds "tabId" to the array's own object and returns that same
								// object; a tap on the third slide sends it with "tabId" 2.
								promotionsItemClickListener.clickListener(jsonArray.optJSONObject(postion).put("tabId", postion));
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
		point = (LinearLayout) promotionsWidgetView.findViewById(R.id.prompt);
		// When Common.getMid returns "109" the dot row is hidden, though setPromotionsInfo still
		// fills it.
		if (Common.getMid(context).equals("109")) {
			point.setVisibility(View.GONE);
		}
		promotionsWidgetView.setLayoutParams(new LinearLayout.LayoutParams(
				Common.getWidth(context), LinearLayout.LayoutParams.WRAP_CONTENT));

		// A default image is shown until init, whose removeAllViews discards it.
		ImageView img = new ImageView(context);
		img.setImageResource(R.drawable.ic_brinotra_head);
		viewFlipper.addView(img);

		// This widget, itself a ViewFlipper, holds only this one child; slides flip inside the
		// inner viewFlipper.
		addView(promotionsWidgetView);
	}

	public interface ITouchClickListener{
		void touchClickListener(JSONObject js);
	}

	public interface IChoiceClickListener{
		void choiceClickListener();
	}

	/**
	 * 初始化
	 * @param context
	 * @param js
	 * @param width
	 * @param height
	 * @param itemClickListener
	 * @param touchListener
	 * @param interceptListener
     */
	public void init(final Context context, JSONArray js, int width, int height, HomeWidgetUtil.IClickListener itemClickListener, ITouchClickListener touchListener, ScrollViewFlipper.IInterceptListener interceptListener){
		// Passing a null choice listener keeps the choice button hidden and without a click
		// handler.
		initParameter(context, js, width, height, itemClickListener, null, touchListener,interceptListener);
	}

	/**
	 * 初始化
	 * @param context
	 * @param js
	 * @param width
	 * @param height
	 * @param itemClickListener
	 * @param choiceClickListener
	 * @param touchListener
	 * @param interceptListener
	 */
	public void init(final Context context, JSONArray js, int width, int height, HomeWidgetUtil.IClickListener itemClickListener, IChoiceClickListener choiceClickListener, ITouchClickListener touchListener, ScrollViewFlipper.IInterceptListener interceptListener){
		initParameter(context, js, width, height, itemClickListener, choiceClickListener, touchListener,interceptListener);
	}

	/**
	 * 初始化参数
	 * @param context
	 * @param js
	 * @param width
	 * @param height
	 * @param itemClickListener
	 * @param choiceClickListener
	 * @param touchListener
	 * @param interceptListener
     */
	private void initParameter(final Context context, JSONArray js, int width, int height, HomeWidgetUtil.IClickListener itemClickListener, IChoiceClickListener choiceClickListener, ITouchClickListener touchListener, ScrollViewFlipper.IInterceptListener interceptListener){
		// These fields are assigned before setPromotionsInfo because it reads the array, sizes and
		// context, and its touch(0) call uses touchListener.
		this.jsonArray = js;
		promotionsItemClickListener = itemClickListener;
		this.choiceClickListener = choiceClickListener;
		this.touchListener = touchListener;
		this.interceptListener = interceptListener;
		this.width = width;
		this.height = height;
		this.context = context;
		setPromotionsInfo();
		setChoiceVisible();
		setClickListener();
		setIntercept();
	}

	/**
	 * 设置是否显示选择按钮
	 */
	private void setChoiceVisible(){
		// The choice button is shown only when a listener exists to receive its clicks.
		if (choiceClickListener != null) {
			choice.setVisibility(View.VISIBLE);
		} else {
			choice.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置拦截事件
	 */
	private void setIntercept(){
		// With a null listener the flipper's intercept listener is left as it was.
		if(interceptListener != null){
			viewFlipper.setIInterceptListener(interceptListener);
		}
	}

	/**
	 * 设置监听
	 */
	private void setClickListener(){
		if (choiceClickListener != null) {
			choice.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					choiceClickListener.choiceClickListener();
				}
			});
		}
	}

	private void setPromotionsInfo() {
		// A repeated init clears the old slides and dots and cancels any pending advance, so two
		// runnables never advance the slides together.
		viewFlipper.removeAllViews();
		point.removeAllViews();
		mHandler.removeCallbacks(runnable);
		// A fresh adapter uses the current array and sizes, and getView(i, null, null) builds a
		// new view for each index.
		mPromotionsAdapterV2 = new PromotionsAdapterV2(context,
				jsonArray, width, height);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width,
				height);
		viewFlipper.setLayoutParams(lp);

		Common.println("shenyang == " + jsonArray);
		// Each array entry gets one slide and one dot; the dot's image is set later by
		// setPromptImgRed.
		for (int i = 0; i < jsonArray.length(); i++) {
			viewFlipper.addView(mPromotionsAdapterV2.getView(i, null, null));
			ImageView dot = new ImageView(context);
			point.addView(dot);
		}
		// Auto-advance starts only with two or more slides; a single slide stays still.
		if (jsonArray.length() > 1) {
			mHandler.postDelayed(runnable, 5000);
		}
		// Reports the first slide to the touch listener straight away (none with an empty array).
		touch(0);
	}

	Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			Bundle b = msg.getData();
			String s = b.getString("str");
			int choiceItem = msg.what;

		}

	};

	/**
	 * Moves to the next slide every 5000 ms, reports the new index, and reposts itself. It stops
	 * when setPromotionsInfo removes it or the widget leaves the window.
	 */
	Runnable runnable = new Runnable() {
		public void run() {
			viewFlipper.setInAnimation(context, R.anim.push_left_in);
			viewFlipper.setOutAnimation(context, R.anim.push_left_out);
			// showNext wraps from the last slide to the first, so with three slides index 2 moves
			// to 0.
			viewFlipper.showNext();
			touch(viewFlipper.getDisplayedChild());
			mHandler.postDelayed(this, 5000);
		}
	};

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Removing the callback here stops the runnable from reposting once the widget leaves the
		// window.
		mHandler.removeCallbacks(runnable);
	}

	private void touch(int p) {
		// The dots are updated even when the index has no JSON object.
		setPromptImgRed(p);
		// The listener is called only for an index that holds a JSON object.
		if (jsonArray != null && jsonArray.optJSONObject(p) != null) {
			try {
				touchListener.touchClickListener(jsonArray.optJSONObject(p).put("tabId", p));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	// 设置所选图片点为红色
	private void setPromptImgRed(int currentI) {
		// With four dots and currentI 2, dot 2 gets the selected drawable and dots 0, 1 and 3 the
		// unselected one; an index outside the range leaves every dot unselected.
		for (int i = 0; i < point.getChildCount(); i++) {
			if (currentI == i) {
				((ImageView) point.getChildAt(i))
						.setImageResource(R.drawable.scroll_select_color_radius);
			} else {
				((ImageView) point.getChildAt(i))
						.setImageResource(R.drawable.scroll_unselect_color_radius);
			}
		}
	}

	private LinearLayout point;

	private ScrollViewFlipper viewFlipper;

	/** 加载失败页面 */
	private LoadingView mLoadingView;

	/**
	 * 设置LoadingView隐藏显示
	 * @param visibility
	 */
	public void setLoadingVisibility(int visibility){
		// The View visibility constant is passed straight to the loading page.
		mLoadingView.setVisibility(visibility);
	}

	/**
	 * 设置LoadingView的加载动画开启或关闭
	 * @param isShow
     */
	public void setShowLoading(boolean isShow){
		mLoadingView.setShowLoading(isShow);
	}

	private ILoadFail loadFail;
	public interface  ILoadFail{

		void onLoadFail();
	}
	/**
	 * The listener is stored for the loading page's retry click set up in the constructor.
	 */
	public void setOnLoadFail(ILoadFail loadFail){
		this.loadFail=loadFail;
	}

	/**
	 * 显示无数据图片
	 */
	public void setNoData() {
		mLoadingView.setNoData();
	}

}
