/*
 * Shows a paged, pull-to-refresh list of activity summaries fetched from a web API and opens a
 * detail screen for a tapped row. onActivityCreated builds the views, wraps a shared list in
 * ActivitiesAdapter and requests page 1. getActivitiesList posts pageIndex and pageSize, and
 * setActivitiesList appends the returned rows, clearing the old ones first for page 1. Scrolling
 * to the footer while at rest bumps pageIndex and loads the next page, while a pull resets
 * pageIndex to 1 and sets downRefresh so the full-page loader stays hidden.
 */
package com.zalnetec.shdyc.activies;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.garravio.brinotra.activity.ActivitiesDetailsActivityV4;
import com.garravio.brinotra.config.ReleaseConfig;
import com.garravio.brinotra.groupon.DetailsActivity_v2;
import com.garravio.brinotra.groupon.GrouponDetailsActivity;
import com.garravio.brinotra.preferential.PreferentialDetailsActivityV3;
import com.garravio.brinotra.util.CheckCallback;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.WebAPI;
import com.garravio.brinotra.widget.LoadingView;
import com.garravio.brinotra.widget.header.Header;
import com.garravio.brinotra.widget.pull.PullToRefreshBase;
import com.garravio.brinotra.widget.pull.PullToRefreshListView;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zalnetec.shdyc.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivitiesFragment extends Fragment implements View.OnClickListener,
		AbsListView.OnScrollListener, AdapterView.OnItemClickListener,
		PullToRefreshBase.OnRefreshListener {
	/**
	 * Lets the host react to the back control through startFragment.
	 */
	public interface Callback {
		void startFragment();
	}

	private Activity mActivity;

	private LoadingView mLoadingView;
	private Header mHeader;
	private PullToRefreshListView mPullToRefreshListView;
	public ListView mlistView;
	public List<JSONObject> list;
	public ActivitiesAdapter mAdapter;
	public Callback callback;
	private View loading;
	private View listviewFooter;
	private View view;
	public final int GET_MALLPROMOTIONLIST = 1;
	public int pageIndex = 1;
	public int pageSize = 10;
	/**
	 * True while a pull-to-refresh is pending; it keeps the full-page loader hidden and is cleared
	 * when a non-empty first page arrives.
	 */
	private boolean downRefresh = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mActivity = getActivity();
		view = inflater.inflate(R.layout.activities_list, container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Order matters: setAdapter needs mlistView from setupViews, and the request needs list
		// and mAdapter in place to receive rows.
		setupViews();
		setAdapter();
		getActivitiesList();
	}

	public void setupViews() {
		mHeader = (Header) view.findViewById(R.id.header);
		mHeader.setLeftVisibility(View.INVISIBLE);
		mHeader.setHeaderText("活动列表");
		listviewFooter = LayoutInflater.from(mActivity).inflate(
				R.layout.listview_footer, null);
		listviewFooter.findViewById(R.id.listview_footer_roundfooter)
				.setVisibility(View.GONE);
		loading = (LinearLayout) listviewFooter
				.findViewById(R.id.listview_footer_loadmoredata);
		mLoadingView = (LoadingView) view.findViewById(R.id.loadingpage);
		mLoadingView.setOnLoadFailClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivitiesList();
			}
		});
		mPullToRefreshListView = (PullToRefreshListView) view
				.findViewById(R.id.list);
		mlistView = mPullToRefreshListView.getRefreshableView();
		// The footer holds the load-more spinner and cannot be selected; it sits after the last
		// row, so its position equals the adapter count.
		mlistView.addFooterView(listviewFooter, null, false);
		mlistView.setOnItemClickListener(this);
		mlistView.setOnScrollListener(this);
		mPullToRefreshListView.setOnRefreshListener(this);
	}

	private void setAdapter() {
		list = new ArrayList<JSONObject>();
		mAdapter = new ActivitiesAdapter(mActivity, R.layout.activities_list_item, list);
		mlistView.setAdapter(mAdapter);
	}

	public void getActivitiesList() {
		Map<String, String> map = new HashMap<String, String>();
		// Only the first page outside a pull shows the full-page loader; later pages rely on the
		// footer and pulls on the pull header.
		if (pageIndex == 1 && !downRefresh) {
			mLoadingView.setShowLoading(true);
		}
		// Page number and size are sent as strings, e.g. pi=2 and ps=10 for the second page of ten
		// rows.
		map.put("pi", "" + pageIndex);
		map.put("ps", "" + pageSize);
		WebAPI.getInstance(mActivity).requestPost(Constant.ACTIVITY_SUMMARY,
				map, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							setActivitiesList(new JSONObject(response));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});
	}

	public void setActivitiesList(JSONObject jObj) {
		try {
			// Every parsed response first hides the footer spinner, the loader and the pull
			// header, whatever its outcome.
			loading.setVisibility(View.GONE);
			mLoadingView.setVisibility(View.GONE);
			mPullToRefreshListView.onRefreshComplete();
			// A result of 1 means data to show and -1 turns the loader off; any other value leaves
			// the list and loader as they are.
			int m = CheckCallback.checkHttpResult(mActivity, jObj);
			if (m == 1) {
				JSONArray listData = jObj.getJSONArray("d");
				if (listData.length() > 0) {
					// A first page (a refresh, or the retry of a failed one) drops the old rows only
					// once it is non-empty; an empty one keeps the old list.
					if (pageIndex == 1) {
						list.removeAll(list);
						downRefresh = false;
					}
					for (int i = 0; i < listData.length(); i++) {
						// Rows are appended after the existing ones in server order, so page 2
						// follows page 1.
						list.add(listData.optJSONObject(i));
					}
					mAdapter.notifyDataSetChanged();
				} else {
					if (pageIndex == 1) {
						// An empty later page leaves the list as it is; only an empty first page
						// shows the no-data state.
						mLoadingView.setNoData();
					}
				}
			} else if (m == -1) {
				mLoadingView.setShowLoading(false);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.new_back) {
			callback.startFragment();
		}
	}

	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long rowId) {
		Intent intent = null ;
		// The tapped position indexes the shared list directly.
		JSONObject jsonObject = list.get(position);
		// Types 1 and 2 pass the id as "pid" and type 3 as "gid"; any other type builds no intent
		// and the tap does nothing.
		int t = jsonObject.optInt("t");
		int id = jsonObject.optInt("id");
		if(t == 1 ){
			if (ReleaseConfig.isOldActivity(mActivity)) {
				intent = new Intent(mActivity,ActivitiesDetailsActivityV4.class);
			} else {
				intent = new Intent(mActivity, ActivitiesDetailsActivityV4.class);
			}
			intent.putExtra("pid", id);
		}else if(t == 2){
			if(ReleaseConfig.isOldPreferential(mActivity)){
				intent = new Intent(mActivity,PreferentialDetailsActivityV3.class);
			}else{
				intent = new Intent(mActivity,PreferentialDetailsActivityV3.class);
			}
			intent.putExtra("pid", id);
		}else if(t == 3){
			if(ReleaseConfig.isOldGroupon(mActivity)){
				intent = new Intent(mActivity,DetailsActivity_v2.class);//老版本团购详情接口
			}else{
				intent = new Intent(mActivity,GrouponDetailsActivity.class);
			}
			intent.putExtra("gid", id);
		}
		if(intent != null )startActivity(intent);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		int itemsLastIndex = mAdapter.getCount() - 1;
		// lastIndex equals the adapter count, which is the footer's position; e.g. with 10 rows
		// the footer sits at 10.
		int lastIndex = itemsLastIndex + 1;
		// The next page is requested only when scrolling stops with the footer as the last visible
		// item.
		if (scrollState == SCROLL_STATE_IDLE
				&& visibleLastIndex == lastIndex) {
			// pageIndex is bumped before the request, so getActivitiesList sends the new page
			// number.
			pageIndex++;
			getActivitiesList();
			loading.setVisibility(View.VISIBLE);
		}
	}

	private int visibleLastIndex = 0;// 最后的可视项索引
	private int datasize = 0;

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Index of the last visible item, rows and footer included; e.g. first visible 5 with 6
		// visible gives 10.
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
	}

	@Override
	public void onRefresh() {
		// downRefresh is set before the request so getActivitiesList keeps the full-page loader
		// hidden during the pull.
		downRefresh = true;
		pageIndex = 1;
		getActivitiesList();
	}

}
