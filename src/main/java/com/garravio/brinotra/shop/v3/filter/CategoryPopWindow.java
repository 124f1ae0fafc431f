/*
 * Shows a drop-down grid of categories fetched over HTTP below the tab bar. When a category is
 * picked, its value goes into the title view and the whole entity goes to the listener. The base
 * constructor calls onViewCreated to build the grid adapter before initData starts the first
 * fetch. If show finds no data yet, it clears isInit and fetches again, so the response handler
 * opens the window once data arrives. Each request is tagged with this instance so that dissMiss
 * and destory can cancel it.
 */
package com.garravio.brinotra.shop.v3.filter;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garravio.brinotra.R;
import com.garravio.brinotra.entity.CategoryEntity;
import com.garravio.brinotra.entity.CategoryListEntity;
import com.garravio.brinotra.shop.v3.adapter.CategoryAdapter;
import com.garravio.brinotra.shop.v3.model.CategoryDataSource;
import com.garravio.brinotra.util.http.GsonRequest;
import com.garravio.brinotra.util.http.ResponseHandler;
import com.garravio.brinotra.util.http.RestUtil;
import com.garravio.brinotra.widget.TabLayout;

import java.util.List;

public class CategoryPopWindow extends PopWindowWrapper implements AdapterView.OnItemClickListener {

	private TextView title;
	private GridView mGridView;
	private PopupWindow mPopupWindow;
	private CategoryAdapter adapter;
	private List<CategoryEntity> categoryData;
	/**
	 * Stays true until show finds no data. While it is true, a finished fetch fills the adapter
	 * but does not open the window.
	 */
	private boolean isInit = true;
	private int selectedItem = 0;
	private TabLayout mTabLayout;


	public CategoryPopWindow(Activity context, TextView title,TabLayout tabLayout) {
		super(context, R.layout.category_grid_v2, title, tabLayout);
		this.title = title;
		this.mTabLayout = tabLayout;
		// This runs after super() returns, so onViewCreated has already set the adapter and popup
		// window that the response handler uses.
		initData();
	}

	private void initData() {
		GsonRequest request = new CategoryDataSource()
				.getData(new ResponseHandler<CategoryListEntity>() {

					@Override
					public void onResponse(CategoryListEntity response) {
						// A response is used only when getM() is 1. Any other value leaves
						// categoryData unchanged, so while it is still null the next show fetches
						// again.
						if (response.getM() == 1) {
							categoryData = response.getC();
							updateView(categoryData);
							if (isInit == false) {
								showPopWindows();
							}
						}
					}
				});
		// The tag lets cancelByTag in dissMiss and destory drop a fetch that is still in flight.
		request.setTag(this);
		RestUtil.getInstance().excute(request);
	}

	@Override
	protected void onViewCreated(View contentView , PopupWindow mPopupWindow) {
		this.mPopupWindow = mPopupWindow;
		this.mGridView = (GridView) contentView.findViewById(R.id.gridview);
		mGridView.setOnItemClickListener(this);
		adapter = new CategoryAdapter(context);
		mGridView.setAdapter(adapter);
	}

	
	private void showPopWindows() {
		updateView(categoryData);
		mPopupWindow.showAsDropDown(mTabLayout);
		// Dims the Activity window to 0.7. The dismiss listener set in PopWindowWrapper restores
		// it to 1.
		backgroundAlpha(0.7f);
	}
	
	

	@Override
	public void show() {
		if (categoryData != null) {
			showPopWindows();
		} else {
			isInit = false;
			initData();
		}
	}


	private void updateView(List<CategoryEntity> data) {
		adapter.clear();
		adapter.addAll(data);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void dissMiss() {
		RestUtil.getInstance().cancelByTag(this);
		mPopupWindow.dismiss();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes categoryData directly because the adapter was filled from that list.
		title.setText(categoryData.get(position).getVal());
		dissMiss();
		if (mOnPopItemClickListener != null) {
			mOnPopItemClickListener.onItemClick(categoryData.get(position));
		}
	}

	@Override
	public void destory() {
		// The popup is closed through dissMiss only while it is showing, and before mPopupWindow
		// is cleared, because dissMiss dereferences it.
		RestUtil.getInstance().cancelByTag(this);
		title = null;
		mGridView = null;
		mOnPopItemClickListener = null;
		categoryData = null;
		adapter = null;
		mTabLayout = null;
		if (mPopupWindow.isShowing()){
			dissMiss();
		}
		mPopupWindow = null;
	}
}
