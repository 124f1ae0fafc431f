/*
 * Fragment that shows the shop list for ShopListBottomFilter's choices. onActivityCreated reads
 * the mall config, builds the views and the filter, creates the adapter, loads the list, then
 * wires the clicks, in that order because getShopList reads the filter's views and the adapter.
 * Each getShopList call builds a query map from the filter's tags and indoor fields plus bid and
 * searchTag, then swaps a new PullToRefresh view into lin. loadList blocks overlapping loads until
 * data arrives or the loader ends. Tabs toggle the filter panels, and banners show the indoor
 * floor and the follow count.
 */
package com.garravio.brinotra.shop.v3;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garravio.brinotra.R;
import com.garravio.brinotra.data.WslfData;
import com.garravio.brinotra.db.MallConfigDB;
import com.garravio.brinotra.shop.ShopListAdapter;
import com.garravio.brinotra.user.follow.MyFollowActivity;
import com.garravio.brinotra.util.BuileGestureExt;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.app.WsgclfUtil;
import com.garravio.brinotra.widget.TabLayout;
import com.garravio.brinotra.widget.pull.PullToRefresh;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class ShopListBottomFragmentV3 extends Fragment implements
		View.OnClickListener, ShopListBottomFilter.IShopList {

	private View view;

	private LinearLayout lin;

	private TabLayout searchCon;
	
	private String floorId = "";
	private String floorName = "";

	public int isIndoor = 0;

	public String indoorcf = "";

	private RelativeLayout indoorRel;

	private TextView indoorFloor;

	private ImageView indoorCancel;
	
	private RelativeLayout faverRel;
	
	private TextView faverInfo;
	
	private ImageView faverCancel;

	private Activity mActivity;

	public boolean isRefresh = false;
	
	/**
	 * "-1" means no tag is sent with the query.
	 */
	private String searchTag = "-1";
	
	/**
	 * 0 unless the filter sets an area; for the Wsgclf mall a 0 is replaced by that mall's flag in
	 * the query.
	 */
	private int bid = 0;
	
	private ShopListBottomFilter shopFilter;

	private ArrayList<JSONObject> list;

	private ShopListAdapter mAdapter;
	
	private int faverCount = 0;
	
	/**
	 * Turns false once the user dismisses the follow banner, which then stays hidden even when the
	 * count rises.
	 */
	private boolean showFaverCount = true;
	
	private boolean isShowBerserkActivities = false;
	
	private FragmentActivity fragmentActivity;
	private IfloorChange floorChange;
	public double indoorX;
	public double indoorY;
	/**
	 * Set through IShopList when an indoor fix arrives; only then are x and y sent.
	 */
	public boolean isIndoorLocation = false;
	
	private IListViewScroll listViewScroll;
	/**
	 * Leaves the activity and listeners null and searchTag at "-1".
	 */
	public ShopListBottomFragmentV3(){
		
	}
	public ShopListBottomFragmentV3(String FloorId,String FloorName,String SearchTag,FragmentActivity fragmentActivity, IfloorChange l,IListViewScroll listViewScroll){
		this.listViewScroll = listViewScroll;
		this.fragmentActivity = fragmentActivity;
		this.floorChange = l;
		this.searchTag = SearchTag;
		// The preset floor is kept only when both id and name are non-empty.
		if(!TextUtils.isEmpty(FloorId)&&!TextUtils.isEmpty(FloorName)){
			this.floorId = FloorId;
			this.floorName = FloorName;
		}
		Common.println("ShopListBottomFragment:"+FloorId);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mActivity = getActivity();
		view = inflater.inflate(R.layout.shop_list_bottom_v3, container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Read before setAdapter, which passes this flag to the adapter.
		isShowBerserkActivities = new MallConfigDB(mActivity)
				.getMallConfig().getIsShowBerserkActivities();
		getViews();
		setAdapter();
		getShopList();
		setOnClickListener();
	}
	/**
	 * 收藏数量
	 */
	private void setFaverCount() {
		// The banner shows only for a positive count the user has not dismissed; a count of 0
		// hides it.
		if(faverCount > 0&&showFaverCount){
			faverRel.setVisibility(View.VISIBLE);
			faverInfo.setText(""+faverCount);
		}else{
			faverRel.setVisibility(View.GONE);
		}
	}
	private void getViews() {
		indoorRel = (RelativeLayout) view.findViewById(R.id.indoor_rel);
		indoorFloor = (TextView) view.findViewById(R.id.indoor_floor);
		indoorCancel = (ImageView) view.findViewById(R.id.indoor_cancel);
		faverRel = (RelativeLayout) view.findViewById(R.id.faver_rel);
		faverInfo = (TextView) view.findViewById(R.id.faver_info);
		faverCancel = (ImageView) view.findViewById(R.id.faver_cancel);
		searchCon = (TabLayout) view.findViewById(R.id.shoplist_searchCon);
		lin = (LinearLayout) view.findViewById(R.id.lin);
		// This fragment is passed as the IShopList, so filter choices call back into setBid and
		// getShopList here.
		shopFilter = new ShopListBottomFilter(mActivity, view, floorChange,getActivity(),ShopListBottomFragmentV3.this,floorId,floorName);
		shopFilter.setFilterView();
	}
	
	private void setAdapter() {
		list = new ArrayList<JSONObject>();
		mAdapter = new ShopListAdapter(mActivity, list, isShowBerserkActivities);
	}

	/**
	 * 设置监听
	 */
	private void setOnClickListener() {
		searchCon.setOnTabSelectListener(new TabLayout.OnTabSelectListener() {
			
			@Override
			public void onSeleted(int position) {
				// Tab positions 0, 1 and 2 map to the floor, category and sort panels; other
				// positions are ignored.
				switch (position) {
				case 0:
					shopFilter.floorClick();
					break;
				case 1:
					shopFilter.categoryClick();
					break;
				case 2:
					shopFilter.sequenceClick();
					break;

				default:
					break;
				}
			}
		});
		indoorCancel.setOnClickListener(this);
		faverCancel.setOnClickListener(this);
		indoorRel.setOnClickListener(this);
		faverRel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.indoor_cancel) {
			indoorRel.setVisibility(View.GONE);
		} else if (v.getId() == R.id.faver_cancel) {
			faverRel.setVisibility(View.GONE);
			showFaverCount = false;
		} else if (v.getId() == R.id.indoor_rel) {
			// The indoor banner acts only while connected; without a connection a tap does
			// nothing.
			if (Common.isConnect(mActivity)) {
				shopFilter.indoorClick(indoorRel);
			}
		} else if (v.getId() == R.id.star_all) {
			searchShopList(searchTag);
		} else if(v.getId() == R.id.faver_rel){
			Intent intent = new Intent(mActivity, MyFollowActivity.class);
			mActivity.startActivity(intent);
		}
	}
	/**
	 * True when any of the three panels is open; chosePopLayer closes them all.
	 */
	public boolean checkPopLayer(){
		boolean bool = false;
		boolean floorBool = shopFilter.getFloorFilterVisibility();
		boolean categoryBool = shopFilter.getCategoryFilterVisibility();
		boolean sequenceBool = shopFilter.getSequenceFilterVisibility();
		if(floorBool||categoryBool||sequenceBool){
			bool = true;
		}
		return bool;
	}
	public void chosePopLayer(){
		shopFilter.setItemVisible("other");
	}
	/**
	 * 查询店铺列表
	 */
	public void searchShopListByFloorId(String FloorId,String FloorName) {
		shopFilter.setFloorTextTag(FloorId,FloorName);
		searchShopList(searchTag);
	}
	/**
	 * 查询店铺
	 * @param searchTag
	 */
	public void searchShopList(String searchTag) {
		this.searchTag = searchTag;
		shopFilter.setItemVisible("other");
		getShopList();
	}
	/**
	 * 显示在这里
	 * @param name
	 */
	public void setIndoorFloor(String name) {
		indoorRel.setVisibility(View.VISIBLE);
		indoorFloor.setText(name);
	}
	/**
	 * Set while a load is running; cleared by onDataLoaded or onEndListener.
	 */
	boolean loadList = false;
	/**
	 * 查询
	 */
	public void getShopList(){
		// A call made while a load runs is dropped, not queued.
		if(!loadList){
			loadList= true;
			Map<String, String> map = new HashMap<String, String>();
			map.put("gf", 1+"");
			map.put("isn", 1+"");
			map.put("im", shopFilter.isIndoor+"");
			map.put("n", "");
			if(WsgclfUtil.isWsgclfByMid(mActivity)&&getBid()==0){
				map.put("bid", WslfData.getFlag(mActivity));
			}else{
				map.put("bid", getBid()+"");
			}
			if(isIndoorLocation){
				map.put("x", shopFilter.indoorX+"");
				map.put("y", shopFilter.indoorY+"");
			}
			if(!TextUtils.isEmpty(shopFilter.indoorcf)){
				map.put("cf", shopFilter.indoorcf);
			}
			if (shopFilter.sequenceText.getTag() != null) {
				map.put("o", shopFilter.sequenceText.getTag()+"");
			}
			// A floor tag of "-99" is left out of the query, like a null tag.
			if(shopFilter.floorText.getTag()!=null&&!shopFilter.floorText.getTag().toString().equals("-99")){
				map.put("f", shopFilter.floorText.getTag()+"");
			}
			if(shopFilter.categoryText.getTag()!=null){
				map.put("c",shopFilter.categoryText.getTag()+"");
			}
			if (!searchTag.equals("-1")) {
				map.put("tag", searchTag);
			}
			// Direction 0 hides the tab bar and 1 shows it; other values only reach
			// listViewScroll.
			GestureDetector gestureDetector = new BuileGestureExt(mActivity,new BuileGestureExt.OnGestureResult() {

				@Override
				public void onGestureResult(int direction) {
					if (listViewScroll != null) {
						listViewScroll.onListViewScroll(direction);
					}
					if (direction == 0) {
						searchCon.setVisibility(View.GONE);
					} else if (1 == direction) {
						searchCon.setVisibility(View.VISIBLE);
					}
				}
			}).Buile();
			// The old list view and rows are removed before the new loader fills the same list.
			lin.removeAllViews();
			list.clear();
			PullToRefresh ptr = new PullToRefresh(mActivity);
			ptr.setScrollListener(new PullToRefresh.IScrollListener() {

				@Override
				public void onEventListener(MotionEvent e, boolean isTop) {
					// Swipes are passed to the gesture detector only when the list is not at its
					// top.
					if (!isTop) {
						gestureDetector.onTouchEvent(e);
					}
				}

				@Override
				public void onTopListener() {
					if (listViewScroll != null) {
						listViewScroll.onTopListener();
					}
					if(searchCon.getVisibility() == View.GONE){
						searchCon.setVisibility(View.VISIBLE);
					}
				}
			});
			View v = ptr.getView(Constant.SEARCH_SHOPLIST, map, list, mAdapter,new PullToRefresh.IPullToRefreshListener(){

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
						long arg3) {
					int shopID = 0;
					try {
						// If the row has no readable id, shopID stays 0 and the details screen
						// still opens.
						shopID = list.get(arg2).getInt("id");
					} catch (Exception e) {
						e.printStackTrace();
					}
					Intent intent = new Intent(mActivity,ShopDetailsActivity.class);
					intent.putExtra("sid", shopID);
					startActivityForResult(intent, 5);
				}

				@Override
				public void onDataLoaded(JSONObject data,
						ArrayList<JSONObject> mArrayList) {
					// The list is replaced by the loader's list, so later row clicks index into
					// the rows it loaded.
					list = mArrayList;
					// A missing "fc" value reads as 0, which hides the follow banner.
					faverCount = data.optInt("fc");
					setFaverCount();
					loadList = false;
				}
			},new PullToRefresh.OnEndListener() {
				
				@Override
				public void onEndListener() {
					loadList = false;
				}
			});
			lin.addView(v);
		}
	}
	/**
	 * @return the bid
	 */
	public int getBid() {
		return bid;
	}
	/**
	 * @param bid the bid to set
	 */
	public void setBid(int bid) {
		this.bid = bid;
	}
	public interface IfloorChange{
		public void onFloorChange(String floorId,String floorName);
	}
	public void setIndoorLocation(boolean isIndoorLocation){
		this.isIndoorLocation = isIndoorLocation;
	}
	public interface IListViewScroll{
		public void onListViewScroll(int direction);
		public void onTopListener();
	}

}
