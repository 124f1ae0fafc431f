/*
 * Splits a product list into ViewPager pages, each one a ShopDetailsPhotoFragment holding a fixed
 * number of items. The constructor works out how many items fit across the screen, the width of
 * each item and the page count. getItem passes those numbers to each new fragment and reuses
 * fragments it has already built. The context passed in must be an Activity, because it is cast to
 * read the display metrics.
 */
package com.garravio.brinotra.shop.v3.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.DisplayMetrics;

import com.garravio.brinotra.entity.NewProductApiEntity;
import com.garravio.brinotra.shop.v3.ShopDetailsPhotoFragment;
import com.garravio.brinotra.util.Common;

import java.util.ArrayList;
import java.util.List;

public class ShopDetailsPhotoAdapter extends FragmentPagerAdapter {

	private ShopDetailsPhotoFragment mFragment = null;
	private List<ShopDetailsPhotoFragment> mFragmentList;
	private List<NewProductApiEntity.NewProductEntity> mNewProductLists;
	private Activity activity;

	private int iCount = 0;

	private int iMarginWidth = 20;
	private int iMinWidth = 0;
	private int iItem = 0;
	private int iWidth = 0;
	private int iItemWidth = 0;

	public ShopDetailsPhotoAdapter(FragmentManager fm, List<NewProductApiEntity.NewProductEntity> newProductLists, Context context) {
		super(fm);
		mNewProductLists = newProductLists;
		activity = (Activity) context;
		iMarginWidth = 20;
		// The minimum item width is a quarter of the width from Common.getWidth, less the 20 px
		// margin.
		iMinWidth = Common.getWidth(context) / 4 - iMarginWidth;
		mFragmentList = new ArrayList<ShopDetailsPhotoFragment>();

		DisplayMetrics metric = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
		iWidth = metric.widthPixels;
		// Example with 1080 px for both widths: iMinWidth = 250, iItem = 1060 / 250 = 4, and
		// iItemWidth = 1060 / 4 = 265.
		iItem = (iWidth - iMarginWidth) / iMinWidth;
		iItemWidth = (iWidth - iMarginWidth) / iItem;

		// Ceiling division: 10 products at 4 per page give 3 pages, and an empty list gives 0.
		if (mNewProductLists.size() % iItem == 0) {
			iCount = mNewProductLists.size() / iItem;
		} else {
			iCount = (mNewProductLists.size() / iItem) + 1;
		}
	}

	@Override
	public Fragment getItem(int position) {
		// New fragments are appended, so the list index matches position only if each position is
		// first requested after all the lower ones.
		if (mFragmentList.size() > position) {
			mFragment = mFragmentList.get(position);
		} else {
			mFragment = ShopDetailsPhotoFragment.newInstance(position, mNewProductLists, iMarginWidth, iCount, iItem,
					iItemWidth);
			mFragmentList.add(mFragment);
		}
		return mFragment;
	}

	@Override
	public int getCount() {
		return iCount;
	}

}
