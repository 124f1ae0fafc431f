package com.garravio.brinotra.food;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.garravio.brinotra.shop.ShopListBottomFragmentV2;

/**
 * The food list: the shop list (ShopListBottomFragmentV2, with its filter bar, favourites badge,
 * paging and rows) searched with the food tag, held as a child of this fragment. Its callers (the
 * brand tab's 美食 and the amusement hub's 餐饮排队) give it no activity, so the list is made once
 * this fragment is in one. The flags they pass (false; false, false, true) name nothing the shop
 * search can be asked for, so they change nothing here.
 */
@SuppressLint("ValidFragment")
public class FoodListBottomFragmentV2 extends Fragment implements ShopListBottomFragmentV2.IfloorChange {

	/** The food tag of the shop search, beside shopping "1", entertainment "3" and life "9". */
	public static final String FOOD_TAG = "2";

	private String floorId = "";

	private String floorName = "";

	private IListViewScrollV2 listViewScroll;

	private ShopListBottomFragmentV2 shopList;

	private int containerId;

	/**
	 * This is the constructor the system uses when it recreates the fragment. It leaves the floor
	 * empty and sets no scroll listener.
	 */
	public FoodListBottomFragmentV2() {
	}

	public FoodListBottomFragmentV2(String floorId, boolean flag, IListViewScrollV2 listViewScroll) {
		this(floorId, flag, false, false, listViewScroll);
	}

	/**
	 * flag1, flag2 and flag3 are not stored.
	 */
	public FoodListBottomFragmentV2(String floorId, boolean flag1, boolean flag2, boolean flag3,
			IListViewScrollV2 listViewScroll) {
		this.floorId = floorId;
		this.listViewScroll = listViewScroll;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		FrameLayout frame = new FrameLayout(getActivity());
		// One id for the fragment's life: the list stays in the child fragment manager on it.
		if (containerId == 0) {
			containerId = View.generateViewId();
		}
		frame.setId(containerId);
		return frame;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The list is made only once. If the view is created again, the child manager puts the
		// same list back into the same container id, and its state is kept.
		if (shopList == null) {
			// getActivity is reliably set from this point on, and the list needs the activity when
			// it is made.
			shopList = new ShopListBottomFragmentV2(floorId, floorName, FOOD_TAG, getActivity(), this, listViewScroll);
			getChildFragmentManager().beginTransaction().replace(containerId, shopList, "food").commit();
		}
	}

	/** Keeps the floor picked in the list as this list's floor. */
	@Override
	public void onFloorChange(String floorId, String floorName) {
		// The list already made is not told about this floor. Only this fragment's copy changes.
		this.floorId = floorId;
		this.floorName = floorName;
	}

	/**
	 * Stays false until the list's view exists, so a back press that arrives earlier does not
	 * reach the list.
	 */
	public boolean checkPopLayer() {
		return shopList != null && shopList.getView() != null && shopList.checkPopLayer();
	}

	public void chosePopLayer() {
		if (shopList != null && shopList.getView() != null) {
			shopList.chosePopLayer();
		}
	}

	/**
	 * Callers pass this food type, while the shop list only needs the base type.
	 */
	public interface IListViewScrollV2 extends ShopListBottomFragmentV2.IListViewScroll {
	}
}
