/*
 * Runs the three drop-down filter panels (floor, category, sort order) under a shop list and
 * passes each choice to an IShopList. setFilterView must run first: it binds the views, gives the
 * floor and category containers new ids, and builds all three panels once with isFrist true, so
 * none is opened. The click methods then toggle a panel through getFragment, which opens it, or
 * closes all for "other", and attaches its content the first time. A choice is stored as the tag
 * and text of floorText, categoryText or sequenceText, which the list reads back when it queries.
 * Indoor positioning results sit in the public indoorX, indoorY, indoorcf and isIndoor fields for
 * that same query.
 */
package com.garravio.brinotra.shop.v3;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garravio.brinotra.R;
import com.garravio.brinotra.entity.SequenceEntity;
import com.garravio.brinotra.fragment.CategoryFragment;
import com.garravio.brinotra.location.SingleLocation;
import com.garravio.brinotra.location.bean.LocInfo;
import com.garravio.brinotra.shop.v3.adapter.SequenceAdapter;
import com.garravio.brinotra.shop.v3.model.SequenceDataSoure;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.app.GgsjcUtil;
import com.garravio.brinotra.util.app.ShdycUtil;
import com.garravio.brinotra.util.app.WsgclfUtil;

import org.json.JSONObject;

import java.util.List;

public class ShopListBottomFilter {

	private FrameLayout floorFilter;

	private ImageView floorFilterArrow;

	public TextView floorText;

	private FrameLayout categoryFilter;

	private ImageView categoryFilterArrow;

	public TextView categoryText;

	private FrameLayout sequenceFilter;

	private ImageView sequenceFilterArrow;

	public TextView sequenceText;

	private View filterArrowLin;

	/**
	 * Keys that pick a panel in getFragment and setFragmentVisible; floorTag and categoryTag also
	 * tag the added fragments, and any other string, such as otherTag, closes every panel.
	 */
	private String floorTag = "floor";

	private String categoryTag = "category";

	private String sequenceTag = "sequence";

	private String otherTag = "other";

	private Context context;

	private FloorFragmentV2 floorFragment;

	/**
	 * Static, so it is shared by every filter instance; this class only ever sets it to true, once
	 * an indoor fix arrives.
	 */
	public static boolean isIndoorLocation = false;

	private CategoryFragment categoryFragment;

	private View view;

	/**
	 * Replaced by a new transaction on each getFragment call and committed at the end of that
	 * call.
	 */
	private FragmentTransaction ft;

	public double indoorX;

	public double indoorY;

	/**
	 * 0 until an indoor fix or indoorClick sets it to 1; the list sends it as the "im" query
	 * value.
	 */
	public int isIndoor = 0;

	/**
	 * Floor id from the indoor fix, kept as text; empty until a fix arrives, and parsed with
	 * Integer.parseInt where a floor name is looked up.
	 */
	public String indoorcf = "";
	private ShopListBottomFragmentV3.IfloorChange floorChange;

	private FragmentActivity fragmentActivity;

	private IShopList mFragment;
	
	/**
	 * Preset floor, applied in setFilterView only when both id and name are non-empty.
	 */
	private String floorId = "";
	private String floorName = "";

	public ShopListBottomFilter(Context context, View view,ShopListBottomFragmentV3.IfloorChange Listener,
			FragmentActivity fragmentActivity,IShopList f,String FloorId,String FloorName) {
		this.context = context;
		this.view = view;
		this.floorChange = Listener;
		this.mFragment = f;
		this.fragmentActivity = fragmentActivity;
		this.floorId = FloorId;
		this.floorName = FloorName;
	}

	public void setFilterView() {
		floorFilterArrow = (ImageView) view
				.findViewById(R.id.floor_filter_arrow);
		categoryFilterArrow = (ImageView) view
				.findViewById(R.id.category_filter_arrow);
		sequenceFilterArrow = (ImageView) view
				.findViewById(R.id.sequence_filter_arrow);
		floorText = (TextView) view.findViewById(R.id.floor_text);
		floorFilter = (FrameLayout) view.findViewById(R.id.floor_filter);
		categoryText = (TextView) view.findViewById(R.id.category_text);
		categoryFilter = (FrameLayout) view.findViewById(R.id.category_filter);
		sequenceText = (TextView) view.findViewById(R.id.sequence_text);
		sequenceFilter = (FrameLayout) view.findViewById(R.id.sequence_filter);
		filterArrowLin = view.findViewById(R.id.filter_arrow_lin);
		// The panels are added through the activity's fragment manager, which looks containers up
		// by id in the whole window: each list gets ids of its own (the shop and food lists).
		floorFilter.setId(View.generateViewId());
		categoryFilter.setId(View.generateViewId());
		// With isFrist true each panel gets its content without being opened; the floor fragment's
		// load-complete callback later starts an indoor location lookup.
		getFragment(floorTag, true);
		getFragment(categoryTag, true);
		getFragment(sequenceTag, true);
		Common.println("setFilterView");
		// Both branches only set the default label, "area" or "floor"; the preset floor below can
		// replace it.
		if (GgsjcUtil.isGgsjcByMid(context)||WsgclfUtil.isWsgclfByMid(context)) {
			floorText.setText(R.string.shop_list_bottom_filter_area);
			Common.println("区域");
		} else {
			floorText.setText(R.string.shop_list_bottom_filter_floor);
			Common.println("楼层");
		}
		// A preset floor replaces the label, and its id becomes the floor tag that the query sends
		// as "f".
		if(!TextUtils.isEmpty(floorId)&&!TextUtils.isEmpty(floorName)){
			floorText.setTag(floorId);
			floorText.setText(floorName);
		}
		if (Common.checkMall(context) == ShdycUtil.APP_TYPE) {
			categoryText.setText(context.getResources().getString(R.string.shop_list_bottom_v2_type));
		} else {
			categoryText.setText(context.getResources().getString(R.string.shop_list_bottom_v2_all_shops));
		}
	}

	/**
	 * Opens the panel for tag unless isFrist is true, and creates its content on first use. The
	 * floor and category panels hold fragments; the sequence panel holds a ListView added
	 * directly. commitAllowingStateLoss lets the call go through even after the activity has saved
	 * its state.
	 */
	public void getFragment(String tag, boolean isFrist) {
		FragmentManager fm = fragmentActivity.getSupportFragmentManager();
		ft = fm.beginTransaction();
		if (tag.equals(floorTag)) {
			if (!isFrist) {
				setItemVisible(tag);
			}
			// The floor fragment is made only once; later calls just open the panel and commit an
			// empty transaction.
			if (floorFragment == null) {
				floorFragment = FloorFragmentV2.newInstace(true,true);
				floorFragment.setListener(new FloorFragmentV2.IFloorListCallBackListener() {

					@Override
					public void floorListLoadingComplete() {
						Common.println("floorListLoadingComplete:::::::::::::::::::::::::::::::::::::::::::::::::::::");
						// Passing true means a successful fix only names the indoor floor through
						// setIndoorFloor; it does not reload the list.
						searchShopByIndoorLocation(true);
					}

					@Override
					public void floorListItemClickCallBack(String areaName,
							int areaID, JSONObject jsonObject) {
						floorText.setTag(jsonObject.optString("ID"));
						// A non-empty area name is cut to its first character plus "..": area
						// "North" with floor "F2" shows "N..F2"; an empty area leaves just the
						// floor name.
						if (!areaName.equalsIgnoreCase("")) {
							areaName = areaName.subSequence(0, 1) + "..";
						}
						floorText.setText(areaName + jsonObject.optString("Name"));
						if (floorChange != null) {
							floorChange.onFloorChange(jsonObject.optString("ID"), areaName + jsonObject.optString("Name"));
						}
						// The area id becomes the list's bid before the panels close and the list
						// reloads with the new floor tag.
						mFragment.setBid(areaID);
						setItemVisible(otherTag);
						mFragment.getShopList();
					}

					@Override
					public void dataReadyAndGetDefaultParkFloor(JSONObject arg1) {
					}
				});
				ft.replace(floorFilter.getId(), floorFragment, floorTag);
			}
		} else if (tag.equals(categoryTag)) {
			if (!isFrist) {
				setItemVisible(tag);
			}
			if (categoryFragment == null) {
				categoryFragment = new CategoryFragment();
				categoryFragment.setListener(new CategoryFragment.ICategoryListener() {

					@Override
					public void onCategoryClick(String tag, String name) {
						categoryText.setTag(tag);
						categoryText.setText(name);
						setItemVisible(otherTag);
						mFragment.getShopList();
					}
				});
				ft.replace(categoryFilter.getId(), categoryFragment, categoryTag);
			} else {
				setFragmentVisible(tag);
			}
		} else if (tag.equals(sequenceTag)) {
			if (!isFrist) {
				setItemVisible(tag);
			}
			// The child count stands in for a created flag: the list view is built and added only
			// once.
			if (sequenceFilter.getChildCount() == 0) {
				final List<SequenceEntity> sequenData = new SequenceDataSoure().getData();
				// Only the check mark starts on the first entry; sequenceText keeps a null tag
				// until an item is picked, so the query sends no "o" value by default.
				sequenData.get(0).setChecked(true);
				final SequenceAdapter adapter = new SequenceAdapter(context);
				adapter.addAll(sequenData);
				ListView listView = (ListView) LayoutInflater.from(context).inflate(
						R.layout.pop_list_sequence, sequenceFilter, false);
				listView.setAdapter(adapter);
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
						// Single choice: clear every check, mark the clicked row, then redraw it
						// through the adapter.
						for (SequenceEntity item : sequenData) {
							item.setChecked(false);
						}
						sequenData.get(position).setChecked(true);
						adapter.notifyDataSetChanged();
						sequenceText.setTag(sequenData.get(position).getTag());
						sequenceText.setText(sequenData.get(position).getName());
						setItemVisible(otherTag);
						mFragment.getShopList();
					}
				});
				sequenceFilter.addView(listView);
			}
		} else {
			// Closes all panels; the transaction committed below is empty.
			setItemVisible(tag);
		}
		ft.commitAllowingStateLoss();
	}
	public void setItemVisible(String tag) {
		Common.println("tag::::::::::::::::::::" + tag);
		setFragmentVisible(tag);
	}

	private void setFragmentVisible(String tag) {
		// Every arrow is hidden first, so at most one stays visible after the branch below.
		filterArrowLin.setVisibility(View.GONE);
		floorFilterArrow.setVisibility(View.INVISIBLE);
		categoryFilterArrow.setVisibility(View.INVISIBLE);
		sequenceFilterArrow.setVisibility(View.INVISIBLE);
		if (tag.equals(floorTag)) {
			filterArrowLin.setVisibility(View.VISIBLE);
			floorFilterArrow.setVisibility(View.VISIBLE);
			floorFilter.setVisibility(View.VISIBLE);
			categoryFilter.setVisibility(View.GONE);
			sequenceFilter.setVisibility(View.GONE);
		} else if (tag.equals(categoryTag)) {
			filterArrowLin.setVisibility(View.VISIBLE);
			categoryFilterArrow.setVisibility(View.VISIBLE);
			floorFilter.setVisibility(View.GONE);
			categoryFilter.setVisibility(View.VISIBLE);
			sequenceFilter.setVisibility(View.GONE);
		} else if (tag.equals(sequenceTag)) {
			filterArrowLin.setVisibility(View.VISIBLE);
			sequenceFilterArrow.setVisibility(View.VISIBLE);
			floorFilter.setVisibility(View.GONE);
			categoryFilter.setVisibility(View.GONE);
			sequenceFilter.setVisibility(View.VISIBLE);
		} else {
			floorFilter.setVisibility(View.GONE);
			categoryFilter.setVisibility(View.GONE);
			sequenceFilter.setVisibility(View.GONE);
		}
	}

	/**
	 * Asks for one location fix when Common.isLocation allows it. On an indoor fix it stores the
	 * coordinates and floor id, and then either names the floor (isFrist true) or closes the
	 * panels and reloads (false). A fix that is not indoor, or has no coordinate, changes nothing.
	 * Without location, the toast appears only for calls with isFrist false.
	 */
	public void searchShopByIndoorLocation(final boolean isFrist) {
		boolean bool = Common.isLocation(context);
		if (bool) {
			SingleLocation.getInstance(context).requestSingleLocation(
					new SingleLocation.SingleLocationListener() {

						@Override
						public void onSingleLocationLocation(
								boolean isIndoorLocation, LocInfo coordinate) {
							// The lookup stops after the first answer.
							SingleLocation.getInstance(context).stopLocation();
							if (isIndoorLocation && coordinate != null) {
								mFragment.setIndoorLocation(true);
								ShopListBottomFilter.isIndoorLocation = true;
								indoorX = coordinate.getX();
								indoorY = coordinate.getY();
								indoorcf = String.valueOf(coordinate.getFid());
								// The area choice is reset to 0, except for the Wsgclf mall, where
								// the list then sends its flag as bid.
								if (!WsgclfUtil.isWsgclfByMid(context)) {
									mFragment.setBid(0);
								}
								Common.println("indoorcf===" + indoorcf);
								Common.println("indoorX ===" + indoorX);
								isIndoor = 1;
								if (isFrist) {
									setIndoorFloor();
								} else {
									setItemVisible(otherTag);
									mFragment.getShopList();
								}
							}
						}
					});
		} else {
			if (!isFrist) {
				Toast.makeText(
						context,
						R.string.shop_list_bottom_filter_far_away_from_the_mall,
						Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Needs the shared indoor flag and the floor fragment; it turns indoorcf into a floor name and
	 * hands it to the list's banner.
	 */
	private void setIndoorFloor() {
		Common.println("setIndoorFloor:isIndoorLocation:"+isIndoorLocation+":floorFragment:"+floorFragment);
		if (isIndoorLocation) {
			if (floorFragment != null) {
			String name = floorFragment.getFloorNameByFloorId(Integer
					.parseInt(indoorcf));
			mFragment.setIndoorFloor(name);
			}
		}
	}

	public void floorClick() {
		// Same toggle as the other click methods: an open panel closes them all, and otherwise
		// this panel opens and the rest close.
		if (floorFilter.getVisibility() == View.VISIBLE) {
			getFragment(otherTag, false);
		} else {
			getFragment(floorTag, false);
		}
	}
	public void categoryClick() {
		if (categoryFilter.getVisibility() == View.VISIBLE) {
			getFragment(otherTag, false);
		} else {
			getFragment(categoryTag, false);
		}
	}

	public void sequenceClick() {
		if (sequenceFilter.getVisibility() == View.VISIBLE) {
			getFragment(otherTag, false);
		} else {
			getFragment(sequenceTag, false);
		}
	}

	/**
	 * Does nothing until a floor fragment exists and an indoor floor id is known. Otherwise it
	 * selects the located floor in the floor panel and filter, sets the sort tag to 2 with the
	 * closer-to-me label, hides the banner, closes the panels and reloads.
	 */
	public void indoorClick(RelativeLayout indoorRel) {
		if (floorFragment != null) {
			if (!TextUtils.isEmpty(indoorcf)) {
				String floorName  = floorFragment.getFloorNameByFloorId(Integer
						.parseInt(indoorcf));
				floorFragment.setSelectFloor(Integer
						.parseInt(indoorcf));
				floorText.setText(floorName);
				floorText.setTag(indoorcf);
				sequenceText
				.setText(R.string.shop_list_bottom_filter_the_shop_closer_to_me);
				sequenceText.setTag(2);
				isIndoor = 1;
				
				indoorRel.setVisibility(View.GONE);
				setItemVisible(otherTag);
				mFragment.getShopList();
			}
		}
	}
	
	/**
	 * These visibility checks let the list tell whether any panel is open.
	 */
	public boolean getFloorFilterVisibility(){
		return (floorFilter.getVisibility() == View.VISIBLE);
	}
	
	public boolean getCategoryFilterVisibility(){
		return (categoryFilter.getVisibility() == View.VISIBLE);
	}
	public boolean getSequenceFilterVisibility(){
		return (sequenceFilter.getVisibility() == View.VISIBLE);
	}
	/**
	 * Sets the floor filter from outside without opening a panel or reloading.
	 */
	public void setFloorTextTag(String FloorId,String FloorName){
		floorText.setTag(FloorId);
		floorText.setText(FloorName);
	}

	/**
	 * The shop list the filter drives: ShopListBottomFragmentV2 (the brand tab) and
	 * ShopListBottomFragmentV3.
	 */
	public interface IShopList {
		void setBid(int bid);

		/**
		 * Called after each selection; the list reads the filter's text tags and indoor fields to
		 * build its query.
		 */
		void getShopList();

		void setIndoorLocation(boolean isIndoorLocation);

		void setIndoorFloor(String name);
	}
}
