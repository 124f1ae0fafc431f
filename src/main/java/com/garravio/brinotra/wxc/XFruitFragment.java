/*
 * Shows the points market screen. It has a header whose right text leads to the user's own points,
 * a category filter, and a child MallXGExchangeFragment placed in a container. The child gets the
 * chosen category id as "gcid". Picking a filter item clears the current child and builds a new
 * one, so the list reloads for that category.
 */
package com.garravio.brinotra.wxc;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.garravio.brinotra.R;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.app.UserUtil;
import com.garravio.brinotra.widget.header.CydycPromotionFilter;
import com.garravio.brinotra.widget.header.Header;

import java.util.ArrayList;

import org.json.JSONObject;

public class XFruitFragment extends Fragment implements View.OnClickListener{
    private XFruitAdapter mAdapter;
    private Header header;
    private LinearLayout contentLayout;
    private View view;
    private ArrayList<JSONObject> arrayList;
    private FragmentTransaction ft;
    private MallXGExchangeFragment fragment;
    /**
     * Category id passed to the child fragment; it is 0 until the filter reports a selection.
     */
    private int gcid = 0;
    private CydycPromotionFilter filter;
    
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view=inflater.inflate(R.layout.activities_xfruit, container, false);
		initUi();
		setOnClickListener();
		setAdapter();
		//默认第一个
		setFragment();
		return view;
	}


	/**
	 * A new child is added only when fragment is null. Otherwise the transaction is committed
	 * empty, so the current child stays. commitAllowingStateLoss lets the commit go through even
	 * if the activity state has already been saved.
	 */
	private void setFragment() {
		FragmentManager fm = getChildFragmentManager();
		ft = fm.beginTransaction();
		Common.println("setFragment");
		if (fragment == null) {
			Common.println("fragment == null");
			fragment = new MallXGExchangeFragment();
			Bundle args = new Bundle();
			args.putInt("gcid", gcid);
			fragment.setArguments(args);
			System.out.println("gcid====" + gcid);
			ft.replace(R.id.mall_xg_exchange_fra, fragment, "mall_xg_exchange_fra");
		}

		ft.commitAllowingStateLoss();
	}
	@SuppressLint("ResourceAsColor") 
	private void initUi() {
		header=(Header)view.findViewById(R.id.header);
		header.setHeaderText(R.string.xfruit_market);
		header.setLineGone();
		header.setHeaderBackgroundColor(R.color.nature);
		header.setLeftVisibility(View.INVISIBLE);
		header.setRightText(R.string.my_xfruit);
		header.setRightTextColor(R.color.red_text);
		header.setRightTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		header.setLineGone();
		filter = (CydycPromotionFilter) view.findViewById(R.id.filter);
		initFilter();
	}

	private void initFilter() {
		filter.init(new CydycPromotionFilter.IOnItemClickListener() {
			@Override
			public void onItemClick(JSONObject jsonObject) {
				Common.println("jsonObject = " + jsonObject);
				gcid = jsonObject.optInt("id");
				Common.println("gcid == " + gcid);
				// Clearing the reference is what makes setFragment build a replacement with the
				// new gcid.
				fragment = null;
				setFragment();

			}
		}, new CydycPromotionFilter.IOnDisplayListener() {
			@Override
			public void onDisplay(boolean display) {
				// The filter is shown only when display is true; this listener never hides it.
				if (display) {
					filter.setVisibility(View.VISIBLE);
				}

			}
		});

	}

	private void setOnClickListener() {
		header.setRightTextClickListener(this);
	}

	private void setAdapter() {

	}
	
	
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.right_text) {//我的象果
			// My Fruit opens only for a logged-in user; otherwise the tap does nothing.
			if (UserUtil.isLogin(getActivity())) {
				Intent  intent = new Intent(getActivity(),MyFruitActivity.class);
				this.startActivity(intent);

			}
			
		}
	}

}
