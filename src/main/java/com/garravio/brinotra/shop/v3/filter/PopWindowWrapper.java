/*
 * Base for the filter pop windows. Its constructor inflates the given layout into a full-width,
 * wrap-height PopupWindow that takes focus and closes on outside touches, then passes the view and
 * window to the subclass through onViewCreated. That call happens inside the superclass
 * constructor, so subclass field initializers have not yet run and run afterwards. Subclasses dim
 * the Activity with backgroundAlpha when showing, and the dismiss listener restores it.
 */
package com.garravio.brinotra.shop.v3.filter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garravio.brinotra.widget.TabLayout;

/**
 * PopupWindow 包装类 用于切换时效果
 *
 */
public abstract class PopWindowWrapper{

	protected Context context;
	protected OnPopItemClickListener<?> mOnPopItemClickListener;
	/**
	 * Window of the Activity passed in; backgroundAlpha changes its alpha.
	 */
	private Window window;
	
	
	public PopWindowWrapper(Activity context,int viewId, TextView title , TabLayout tabLayout) {
		this.context = context;
		window = context.getWindow();
		View contentView = LayoutInflater.from(context).inflate(
				viewId, null);
		final PopupWindow mPopupWindow = new PopupWindow(contentView, WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		mPopupWindow.setTouchable(true);
		// 加这句是为弹出界面 键盘弹到上层，跟setSoftInputMode() 效果一样
		mPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		// 点back键时能够消失
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		// Restores full opacity however the popup closes, whether by dissMiss, the back key or an
		// outside touch.
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				backgroundAlpha(1f);
			}
		});
		onViewCreated(contentView , mPopupWindow);
	}

	protected abstract void onViewCreated(View contentView, PopupWindow mPopupWindow);
	
	
	public abstract void show();

	public abstract void dissMiss();
	
	public abstract void destory();
	
	/**
	 * Changes the alpha of the whole Activity window through its layout attributes. Subclasses
	 * pass 0.7 to dim and the dismiss listener passes 1 to restore.
	 */
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		window.setAttributes(lp);
	}
	
	public void setOnPopItemClickListener(OnPopItemClickListener<?> mOnPopItemClickListener) {
		this.mOnPopItemClickListener = mOnPopItemClickListener;
	}
}
