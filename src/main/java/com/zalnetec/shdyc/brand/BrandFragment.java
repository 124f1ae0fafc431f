/*
 * Hosts two child list fragments, a shop list and a food list, in two frames under a search header
 * and a four-entry tab bar, showing one frame at a time. Tabs 0, 2 and 3 share the shop fragment
 * and differ only in the brandSearch value passed to it, while tab 1 shows the food fragment; each
 * child is built on first use and kept. Floor choices, from the shop fragment's callback or from
 * the map screen's result, are kept in floorId and floorName and handed to the map screen. The
 * children's scroll callbacks hide and show the tab bar.
 */
package com.zalnetec.shdyc.brand;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.garravio.brinotra.food.FoodListBottomFragmentV2;
import com.garravio.brinotra.map.MapActivity;
import com.garravio.brinotra.search.SearchActivity;
import com.garravio.brinotra.shop.ShopListBottomFragmentV2;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.widget.TabWidget;
import com.garravio.brinotra.widget.header.SearchHeader;
import com.zalnetec.shdyc.R;

@SuppressLint("ValidFragment") 
public class BrandFragment extends Fragment implements View.OnClickListener {
	private Activity mActivity;
	private ShopListBottomFragmentV2 shopBottomFragment;// 底部商家碎片
	private FoodListBottomFragmentV2 foodListBottomFragment;
	private SearchHeader mHeader;// 头部菜单栏
	private FragmentTransaction ft;
	private TabWidget tab;// 列表功能切换栏
	private FrameLayout shopFra;
	private FrameLayout foodFra;
	private String floorId = "";
	private String floorName = "";
	private String shopTag = "shop";
	private String foodTag = "food";
	/**
	 * Search type passed to SearchActivity: 2 on the shop tabs and 1 on the food tab, kept in step
	 * by the tab listener.
	 */
	private int searchType = 2;
	private View view;
	private String tag = "";
	/**
	 * Category handed to the shop fragment; the tab listener sets it before setFragment reads it.
	 */
	private String brandSearch = "1";
	private int selectIndex = 0;
	public static final String FOOD = "Food" ;
	private FragmentActivity fragmentActivity ;
	public BrandFragment(){
		
	}
	/**
	 * setFragment works through fragmentActivity's fragment manager, so instances that switch tabs
	 * come from this constructor; tag picks the starting tab.
	 */
	public BrandFragment(FragmentActivity fragmentActivity,String tag ){
		this.tag = tag ;
		this.fragmentActivity = fragmentActivity ;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mActivity = getActivity();
		
		view = inflater.inflate(R.layout.brand_list, container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getViews();
		setOnClickListener();
		// A tag equal to FOOD starts on the food tab; any other value, including the empty
		// default, starts on the first tab.
		if(tag.equals(BrandFragment.FOOD)){
			selectIndex = 1 ;
		}else{
			selectIndex = 0 ;
		}
		initTab();
	}

	private void getViews() {
		shopFra = (FrameLayout) view.findViewById(R.id.shop);
		foodFra = (FrameLayout) view.findViewById(R.id.food);
		mHeader = (SearchHeader) view.findViewById(R.id.header);
		mHeader.setSearchText("搜索商家或品牌名称...");
		mHeader.setRightText("地图");
		mHeader.setLineGone();
		mHeader.setLeftVisibility(View.GONE);
		mHeader.setSearchClickListener(new SearchHeader.searchClickLinstener() {

			@Override
			public void callback() {
				Intent intent = new Intent(mActivity, SearchActivity.class);
				intent.putExtra("type", searchType);
				intent.putExtra("hint", "搜索商家或品牌名称...");
				startActivity(intent);
			}
		});
		mHeader.setVoiceClickListener(new SearchHeader.voiceClickLinstener() {

			@Override
			public void callback() {
				Intent intent = new Intent(mActivity, SearchActivity.class);
				intent.putExtra("type", searchType);
				intent.putExtra("hint", "搜索商家或品牌名称...");
				// Same as the search click, plus a "speak" extra set to "open".
				intent.putExtra("speak", "open");
				startActivity(intent);
			}
		});
		tab = (TabWidget) view.findViewById(R.id.tab);
		tab.setVisibility(View.VISIBLE);
	}

	private void setOnClickListener() {
		mHeader.setLeftClickListener(this);
		mHeader.setRightClickListener(this);
	}

	
	private void initTab() {
		tab.init(selectIndex, new String[] { "购物", "美食", "娱乐", "生活" },
				new TabWidget.IOnItemClickListener() {
					@Override
					public void itemCilck(int index) {
						// Tab 0 sends "1", tab 2 "3" and tab 3 "9" as brandSearch to the shop list
						// and show the map button; tab 1 switches to the food list and hides it.
						if (index == 0) {
							searchType = 2;
							// brandSearch is set before setFragment so the new or reused shop
							// fragment receives it.
							brandSearch = "1";
							setFragment(shopTag);
							mHeader.setRightVisibility(View.VISIBLE);
						} else if (index == 1) {
							searchType = 1;
							// The food tab leaves brandSearch unchanged, so returning to a shop
							// tab sets it afresh.
							setFragment(foodTag);
							mHeader.setRightVisibility(View.INVISIBLE);
						} else if (index == 2) {
							searchType = 2;
							brandSearch = "3";
							setFragment(shopTag);
							mHeader.setRightVisibility(View.VISIBLE);
						} else if (index == 3) {
							searchType = 2;
							brandSearch = "9";
							setFragment(shopTag);
							mHeader.setRightVisibility(View.VISIBLE);
						}
					}
				});
	}

	public void setFragment(String tag) {
		FragmentManager fm = fragmentActivity.getSupportFragmentManager();
		// A new transaction is begun on each call and committed at the end, even when nothing was
		// added to it.
		ft = fm.beginTransaction();
		if (tag.equals(shopTag)) {
			shopFra.setVisibility(View.VISIBLE);
			foodFra.setVisibility(View.GONE);
			// The first shop tab builds the fragment with the current floor and category; later
			// shop tabs only re-query it, e.g. moving from tab 0 to tab 2 calls
			// searchShopList("3").
			if (shopBottomFragment == null) {
				shopBottomFragment = new ShopListBottomFragmentV2(floorId,
						floorName, brandSearch,fragmentActivity, new ShopListBottomFragmentV2.IfloorChange() {

							@Override
							public void onFloorChange(String floorId,
									String floorName) {
								Common.println("floorId:" + floorId
										+ ":floorName:" + floorName);
								// The floor picked inside the shop list is kept so the map button
								// opens on it.
								BrandFragment.this.floorId = floorId;
								BrandFragment.this.floorName = floorName;
							}
						}, new ShopListBottomFragmentV2.IListViewScroll() {

							@Override
							public void onListViewScroll(int direction) {
								// Direction 0 hides the tab bar and 1 shows it; other values leave
								// it as it is.
								if (0 == direction) {
									tab.setVisibility(View.GONE);
								} else if (1 == direction) {
									tab.setVisibility(View.VISIBLE);
								}
							}

							@Override
							public void onTopListener() {
								// Reaching the top of the list brings back a tab bar that a scroll
								// had hidden.
								if (tab.getVisibility() == View.GONE) {
									tab.setVisibility(View.VISIBLE);
								}
							}
						});
				ft.replace(R.id.shop, shopBottomFragment, "shop");
			} else {
				shopBottomFragment.searchShopList(brandSearch);
			}
		} else if (tag.equals(foodTag)) {
			shopFra.setVisibility(View.GONE);
			foodFra.setVisibility(View.VISIBLE);
			// The food fragment is built once; later food tabs only switch the frames' visibility.
			if (foodListBottomFragment == null) {
				foodListBottomFragment = new FoodListBottomFragmentV2("",
						false, new FoodListBottomFragmentV2.IListViewScrollV2() {

							@Override
							public void onListViewScroll(int direction) {
								if (0 == direction) {
									tab.setVisibility(View.GONE);
								} else if (1 == direction) {
									tab.setVisibility(View.VISIBLE);
								}
							}

							@Override
							public void onTopListener() {
								if (tab.getVisibility() == View.GONE) {
									tab.setVisibility(View.VISIBLE);
								}
							}
						});
				ft.replace(R.id.food, foodListBottomFragment, "food");
			}
		}
		// commit runs the transaction asynchronously, so a newly added child attaches after this
		// method returns.
		ft.commit();

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.new_back) {
			mActivity.finish();
		} else if (v.getId() == R.id.search_right) {
			Intent intent = new Intent(mActivity, MapActivity.class);
			// The map screen's reply arrives in onActivityResult, which checks only the result
			// code.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("floor", floorId);
			intent.putExtra("floorname", floorName);
			startActivityForResult(intent, 10002);
		}
	}

	public void searchShopListByFloorId(String floorId, String floorName) {
		this.floorId = floorId;
		this.floorName = floorName;
		// A shop tab must have been opened first, since the shop fragment is built only in
		// setFragment.
		shopBottomFragment.searchShopListByFloorId(floorId, floorName);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_FLOOR reply with data is used; the request code is not checked.
		if (resultCode == MapActivity.RESULT_FLOOR && data != null) {
			String floorId = data.getStringExtra("floorId");
			String floorName = data.getStringExtra("floorName");
			this.floorId = floorId;
			this.floorName = floorName;
			Common.println("floorId:" + floorId + ":floorName:" + floorName);
			// The stored floor is updated even when empty, but the shop list is re-queried only
			// when both id and name are non-empty.
			if (!TextUtils.isEmpty(floorId) && !TextUtils.isEmpty(floorName)) {
				shopBottomFragment.searchShopListByFloorId(floorId, floorName);
			}
		}
	}

	/**
	 * True if any child built so far reports an open pop layer; a child not yet built counts as
	 * false.
	 */
	public boolean checkPopLayer() {
		boolean bool = false;
		boolean shopBool = false;
		boolean foodBool = false;
		if (shopBottomFragment != null) {
			shopBool = shopBottomFragment.checkPopLayer();
		}
		if (foodListBottomFragment != null) {
			foodBool = foodListBottomFragment.checkPopLayer();
		}
		if (shopBool || foodBool) {
			bool = true;
		}
		return bool;
	}

	/**
	 * Forwards to each child fragment that has been built so far.
	 */
	public void chosePopLayer() {
		if (shopBottomFragment != null) {
			shopBottomFragment.chosePopLayer();
		}
		if (foodListBottomFragment != null) {
			foodListBottomFragment.chosePopLayer();
		}
	}

}
