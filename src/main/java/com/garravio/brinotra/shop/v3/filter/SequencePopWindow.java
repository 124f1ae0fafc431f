/*
 * Shows a fixed list of sort options below the tab bar and keeps a check mark on the current
 * choice. The options come from SequenceDataSoure inside onViewCreated without a network fetch, so
 * nothing needs cancelling. A click moves the check mark and writes the option's name into the
 * title. After 100 ms it then closes the window and passes the entity to the listener.
 */
package com.garravio.brinotra.shop.v3.filter;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garravio.brinotra.R;
import com.garravio.brinotra.entity.SequenceEntity;
import com.garravio.brinotra.shop.v3.adapter.SequenceAdapter;
import com.garravio.brinotra.shop.v3.model.SequenceDataSoure;
import com.garravio.brinotra.widget.TabLayout;

import java.util.List;

public class SequencePopWindow extends PopWindowWrapper 
							   implements AdapterView.OnItemClickListener {
	
	private TextView title;
	private ListView mListView;
	private PopupWindow mPopupWindow;
	private SequenceAdapter adapter;
	private List<SequenceEntity> sequenData;
	/**
	 * Index of the checked option. It starts at 0, matching the item checked in onViewCreated.
	 */
	private int selectedItem = 0;
	private TabLayout mTabLayout;

	public SequencePopWindow(Activity context, TextView title,TabLayout tabLayout) {
		super(context, R.layout.pop_list_sequence, title, tabLayout);
		this.title = title;
		this.mTabLayout = tabLayout;
	}
	
	@Override
	protected void onViewCreated(View contentView, PopupWindow mPopupWindow) {
		this.mPopupWindow = mPopupWindow;
		this.sequenData = new SequenceDataSoure().getData();
		// Checks the first option because selectedItem is 0. An empty list would make this get
		// fail.
		sequenData.get(selectedItem).setChecked(true);
		
		mListView = (ListView) contentView.findViewById(R.id.sequence_listview);
		mListView.setOnItemClickListener(this);
		adapter = new SequenceAdapter(context);
		adapter.addAll(sequenData);
		mListView.setAdapter(adapter);
		
	}
	
	private void showPopWindows(){
		mPopupWindow.showAsDropDown(mTabLayout);
		backgroundAlpha(0.7f);
	}
	
	@Override
	public void show() {
		showPopWindows();
	}

	@Override
	public void dissMiss() {
		mPopupWindow.dismiss();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position,
			long id) {		
		title.setText(sequenData.get(position).getName());
		// Unchecks the previous choice before checking the new one. If the same row is clicked
		// again, both calls hit that one item, and it ends up checked.
		adapter.getItem(selectedItem).setChecked(false);
		adapter.getItem(position).setChecked(true);
		selectedItem = position;
		adapter.notifyDataSetChanged();
		// short delay so the new check state is visible before the window closes
		new Handler().postDelayed(new Runnable() {
			public void run() {
				dissMiss();
				if (mOnPopItemClickListener != null) {
					// position is captured as final so that the delayed runnable reports the row
					// that was clicked.
					mOnPopItemClickListener.onItemClick(sequenData.get(position));
				}
			}
		}, 100);		
	}
	

	@Override
	public void destory() {
		title = null;
		mListView = null;
		mOnPopItemClickListener = null;
		sequenData = null;
		adapter = null;
		mTabLayout = null;
		if (mPopupWindow.isShowing()){
			dissMiss();
		}
		mPopupWindow = null;
	}
	
}
