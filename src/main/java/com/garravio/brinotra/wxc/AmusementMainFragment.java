/*
 * Hub page with a tab header of three tabs, each backed by its own child page in its own frame
 * container. The layout is inflated in onCreateView, and its views are looked up in
 * onActivityCreated, which also caches the host activity used by the back click. Tapping tab index
 * 0, 1 or 2 calls creatFragment. The first time a tab is picked, creatFragment builds its page and
 * adds it to that tab's container. Every pick shows that tab's container and hides the other two,
 * so pages already built keep their state while hidden.
 */
package com.garravio.brinotra.wxc;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.garravio.brinotra.R;
import com.garravio.brinotra.db.MallInfoDB;
import com.garravio.brinotra.food.FoodListBottomFragmentV2;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.webview.NewWebViewFragment;
import com.garravio.brinotra.widget.TabWidget;
import com.garravio.brinotra.widget.header.TabHeader;

/**
 * 娱乐——主页
 */
@SuppressLint("ValidFragment")
public class AmusementMainFragment extends Fragment implements View.OnClickListener{
	
	private View view;
	private Activity mActivity;
	
	private FragmentTransaction ft;
	private FrameLayout foodFra,pubFra,movieFra;
	
	/**
	 * Order matters: position 0 is the food list, 1 is the pub web page and 2 is the movie web
	 * page, matching the index branches in creatFragment.
	 */
	private String tabStr[] = {"餐饮排队","小酒馆","电影购票"};
    private FoodListBottomFragmentV2 foodBottomFragmentV2 ;
    private NewWebViewFragment pubFragment,movieFragment ;
	private FragmentActivity mFragmentActivity;
	private TabHeader tabHeader;
	
	/**
	 * Kept for the framework, which rebuilds the fragment through it when the activity is
	 * recreated (a rotation).
	 */
	public AmusementMainFragment() {}
	
	public AmusementMainFragment(FragmentActivity mFragmentActivity) {
		this.mFragmentActivity = mFragmentActivity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.amusement_main_fragment, null);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Cached here so onClick can finish the host activity; any click can arrive only after
		// this point, because the listener is attached in getViews just below.
		mActivity = getActivity();
		getViews();
	}
	
	private void getViews() {
		tabHeader = (TabHeader) view.findViewById(R.id.tab_header);
		foodFra = (FrameLayout) view.findViewById(R.id.food_fra);
		pubFra = (FrameLayout) view.findViewById(R.id.pub_fra);
		movieFra = (FrameLayout) view.findViewById(R.id.movie_fra);
		tabHeader.setVisibility(View.VISIBLE);
		tabHeader.setLeftClickListener(this);
		initTabHeader(tabStr);
	}
	
	private void initTabHeader(String[] tabStr) {
		// getViews makes the header visible just before calling this, so in that flow the tabs are
		// always set up.
		if (tabHeader.getVisibility() == View.VISIBLE) {
			tabHeader.initTab(tabStr, new TabWidget.IOnItemClickListener() {
				@Override
				public void itemCilck(int index) {
					creatFragment(index);
				}
			});
		}
	}
	
	private void creatFragment(int index) {
		tabHeader.setLineVisible(View.VISIBLE);
		FragmentManager fm = getActivity().getSupportFragmentManager();
		ft = fm.beginTransaction();
		if (index == 0) {
			// Each page is built at most once per instance of this fragment; later picks of the
			// same tab only toggle container visibility. Both scroll callbacks of the food list
			// are left empty.
			if (foodBottomFragmentV2 == null) {
				foodBottomFragmentV2 = new FoodListBottomFragmentV2("", false, false,	true, new FoodListBottomFragmentV2.IListViewScrollV2() {
					@Override
					public void onTopListener() {
					}
					@Override
					public void onListViewScroll(int y) {
					}
				});
				ft.replace(R.id.food_fra, foodBottomFragmentV2, "food");
			}
			foodFra.setVisibility(View.VISIBLE);
			pubFra.setVisibility(View.GONE);
			movieFra.setVisibility(View.GONE);
		} else if (index == 1) {
			if (pubFragment == null) {
				pubFragment = new NewWebViewFragment();//小酒馆
				Bundle bundle = new Bundle();
				bundle.putString("url", "https://m.pub-partner.example/host.html?id=30206");
				pubFragment.setArguments(bundle);
				ft.replace(R.id.pub_fra, pubFragment,"pub");
			}
			foodFra.setVisibility(View.GONE);
			pubFra.setVisibility(View.VISIBLE);
			movieFra.setVisibility(View.GONE);
		} else if (index == 2) {
			if (movieFragment == null) {
				// The movie address comes from the locally stored mall info, read when the movie
				// tab is first picked; it is not read again while this page lives.
				String url = new MallInfoDB(getActivity()).getMallInfo().getMovieWebViewUrl();
				Common.println("url == " + url);
				movieFragment = new NewWebViewFragment();//电影院 购票
				Bundle bundle = new Bundle();
				bundle.putString("url", url);
				movieFragment.setArguments(bundle);
				ft.replace(R.id.movie_fra, movieFragment,"movie");
			}
			foodFra.setVisibility(View.GONE);
			pubFra.setVisibility(View.GONE);
			movieFra.setVisibility(View.VISIBLE);
		}
		// Committed on every pick, even when no page was added and the transaction is empty;
		// allowing state loss lets a tab tap after the state is saved go through instead of
		// throwing.
		ft.commitAllowingStateLoss();
	}

	@Override
	public void onClick(View v) {
		// Either back id closes the whole host activity, not just this fragment.
		if ((v.getId() == R.id.tab_header_back) || (v.getId() == R.id.new_back)) {
			mActivity.finish();
		}
	}

}
