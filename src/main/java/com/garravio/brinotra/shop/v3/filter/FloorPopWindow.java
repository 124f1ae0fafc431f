/*
 * Shows a drop-down list of floors fetched over HTTP below the tab bar. When a floor is picked,
 * its name goes into the title view and the floor entity goes to the listener. The base
 * constructor calls onViewCreated to set up the list adapter, and initData then starts the first
 * fetch. If show finds no data yet, it clears isInit and fetches again, so the response opens the
 * window once it arrives. Requests are tagged with this instance so that dissMiss and destory can
 * cancel them.
 */
package com.garravio.brinotra.shop.v3.filter;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garravio.brinotra.R;
import com.garravio.brinotra.entity.FloorEntity;
import com.garravio.brinotra.entity.FloorListEntity;
import com.garravio.brinotra.shop.v3.adapter.FloorListAdapter;
import com.garravio.brinotra.shop.v3.model.FloorDataSource;
import com.garravio.brinotra.util.http.GsonRequest;
import com.garravio.brinotra.util.http.ResponseHandler;
import com.garravio.brinotra.util.http.RestUtil;
import com.garravio.brinotra.widget.TabLayout;

import java.util.List;

public class FloorPopWindow extends PopWindowWrapper 
						implements AdapterView.OnItemClickListener{

	
	/**
	 * These explicit initializers run after the base constructor returns, so they overwrite any
	 * value onViewCreated gave these fields. mFloorListAdapter and mPopupWindow have no
	 * initializer and keep theirs.
	 */
	private TextView title = null;
	private ListView mListView = null;
	private List<FloorEntity> floorData = null;
	private FloorListAdapter mFloorListAdapter;
	private PopupWindow mPopupWindow;
	/**
	 * Stays true until show finds no data. Until then, a completed fetch only loads the adapter.
	 */
	private boolean isInit = true;
	private TabLayout mTabLayout;

	public FloorPopWindow(Activity context, TextView title, TabLayout tabLayout) {
		super(context, R.layout.floor_list_v3, title, tabLayout);
		this.title = title;
		this.mTabLayout = tabLayout;
		initData();
	}

	private void initData() {
		GsonRequest request = new FloorDataSource()
				.getData(new ResponseHandler<FloorListEntity>() {

					@Override
					public void onResponse(FloorListEntity response) {
						// Only a response with getM() equal to 1 is applied. Otherwise floorData
						// keeps its value, and if that is null the next show refetches.
						if (response.getM() == 1) {
							floorData = response.getD();
							updateView(response.getD());
							if (isInit == false) {
								showPopWindows();
							}
						}
					}
				});
		// Tagged with this instance so that cancelByTag can drop the request on dismiss or
		// destroy.
		request.setTag(this);
		RestUtil.getInstance().excute(request);
	}
	
	
	@Override
	protected void onViewCreated(View contentView, PopupWindow mPopupWindow) {
		this.mPopupWindow = mPopupWindow;
		mListView = (ListView) contentView.findViewById(R.id.floor_listview);
		mListView.setOnItemClickListener(this);
		mFloorListAdapter = new FloorListAdapter(context);
		mListView.setAdapter(mFloorListAdapter);
	}
	
	
	private synchronized void showPopWindows(){
		// Re-binds floorData before each opening. The window then opens under the tab bar, and the
		// Activity dims to 0.7.
		updateView(floorData);
		mPopupWindow.showAsDropDown(mTabLayout);
		backgroundAlpha(0.7f);
	}
	
	@Override
	public void show() {
		if (floorData != null) {
			showPopWindows();
		} else {
			isInit = false;
			initData();
		}
	}

	private void updateView(List<FloorEntity> data) {
		mFloorListAdapter.clear();
		mFloorListAdapter.addAll(data);
		mFloorListAdapter.notifyDataSetChanged();
	}

	@Override
	public void dissMiss() {
		RestUtil.getInstance().cancelByTag(this);
		mPopupWindow.dismiss();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The title shows the floor's name, while the listener gets the whole entity, whose tag
		// Filter stores.
		title.setText(floorData.get(position).getName());
		dissMiss();
		if (mOnPopItemClickListener != null) {
			mOnPopItemClickListener.onItemClick(floorData.get(position));
		}
	}

	@Override
	public void destory() {
		RestUtil.getInstance().cancelByTag(this);
		title = null;
		mListView = null;
		mOnPopItemClickListener = null;
		floorData = null;
		mFloorListAdapter = null;
		mTabLayout = null;
		// Closes the popup through dissMiss only while it is showing, and before mPopupWindow is
		// set to null.
		if (mPopupWindow.isShowing()){
			dissMiss();
		}
		mPopupWindow = null;
	}
}
