/*
 * Shows the mall's floors in a list and forwards taps to a listener. onCreate creates a
 * FloorPresenter and attaches this fragment as its view. onActivityCreated sets up the list and
 * adapter, then asks the presenter to load. The presenter answers through showFloorList, which
 * replaces the adapter contents, keeps the list for name lookups and tells the listener loading is
 * complete.
 */
package com.garravio.brinotra.shop.v3;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.garravio.brinotra.R;
import com.garravio.brinotra.entity.FloorEntity;
import com.garravio.brinotra.shop.v3.adapter.FloorListAdapter;
import com.garravio.brinotra.shop.v3.presenter.FloorPresenter;
import com.garravio.brinotra.shop.v3.views.FloorListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * <li>类名：FloorFragmentV2
 * <li>说明：楼层列表
 */

@SuppressLint("ValidFragment")
public class FloorFragmentV2 extends Fragment implements FloorListView,
		AdapterView.OnItemClickListener {
	/**
	 * Argument keys written by newInstace.
	 */
	private static final String INTENT_KEY_TAG = "isAllTag";
	private static final String INTENT_KEY_HAS_SHOP = "hasShop";

	private ListView mListView;
	private Context mContext;
	private FloorListAdapter mFloorListAdapter;
	private IFloorListCallBackListener listener;
	private FloorPresenter presenter;
	private List<FloorEntity> floorData;

	public static FloorFragmentV2 newInstace(boolean isAllTag,
			boolean IsHaveShop) {
		Bundle bundle = new Bundle();
		bundle.putBoolean(INTENT_KEY_TAG, isAllTag);
		bundle.putBoolean(INTENT_KEY_HAS_SHOP, IsHaveShop);
		FloorFragmentV2 floorFragmentV2 = new FloorFragmentV2();
		floorFragmentV2.setArguments(bundle);
		return floorFragmentV2;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.floor_list_v3, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// getView is non-null here because onCreateView has already returned the inflated layout.
		mListView = (ListView) getView().findViewById(R.id.floor_listview);
		mListView.setOnItemClickListener(this);
		// The adapter gets the application context taken in onCreate, which outlives the host
		// activity.
		mFloorListAdapter = new FloorListAdapter(mContext);
		mListView.setAdapter(mFloorListAdapter);
		// Loading starts only after the adapter is set, because showFloorList writes straight into
		// it.
		presenter.loadFloor();
	}

	private void initializePresenter() {
		presenter = new FloorPresenter();
		presenter.attachView(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity().getApplicationContext();
		initializePresenter();
	}

	@Override
	public void showFloorList(List<FloorEntity> dataList) {
		// floorData stays null until this first runs, so getFloorNameByFloorId must only be called
		// after the list has loaded.
		floorData = dataList;
		mFloorListAdapter.clear();
		mFloorListAdapter.addAll(dataList);
		mFloorListAdapter.notifyDataSetChanged();
		if (listener != null) {
			listener.floorListLoadingComplete();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// The floors of this list carry no area: the pick is sent with no area name and bid 0.
		if (listener != null) {
			// The row becomes a JSON object of ID and Name, e.g. {"ID":3,"Name":"B1"}.
			FloorEntity floor = mFloorListAdapter.getItem(arg2);
			Map<String, Object> row = new HashMap<String, Object>();
			row.put("ID", floor.getID());
			row.put("Name", floor.getName());
			listener.floorListItemClickCallBack("", 0, new JSONObject(row));
		}
	}

	/**
	 * <li>函数名：getFloorNameByFloorId
	 * <li>功 能：根据楼层ID获取楼层名称，未找到时返回空字符串
	 */
	public String getFloorNameByFloorId(int id) {
		// Linear scan in list order; the first floor with a matching ID wins, and no match returns
		// "".
		for (FloorEntity entity : floorData) {
			if (entity.getID() == id) {
				return entity.getName();
			}
		}
		return "";
	}

	/**
	 * <li>函数名：setSelectFloor
	 * <li>功 能：设置选中楼层
	 */
	public void setSelectFloor(int fid) {
	}

	/**
	 * <li>函数名：setListener
	 * <li>功 能：设置监听
	 */
	public void setListener(IFloorListCallBackListener listener) {
		// The listener is optional; each callback site checks it for null.
		this.listener = listener;
	}

	/**
	 * <li>类名：IFloorListCallBackListener
	 * <li>说明：楼层列表点击及获取数据完成回调监听
	 */
	public interface IFloorListCallBackListener {

		/**
		 * <li>方法名：floorListItemClickCallBack
		 * <li>@param name
		 * <li>@param fid
		 * <li>@param data
		 * <li>返 回：void
		 * <li>说 明：楼层列表点击事件回调
		 */
		public void floorListItemClickCallBack(String name, int fid,
				JSONObject data);

		/**
		 * <li>方法：dataReadyAndGetDefaultParkFloor
		 * <li>返 回：void
		 * <li>说 明：数据获取完成，返回默认停车场楼层信息
		 */
		public void dataReadyAndGetDefaultParkFloor(JSONObject data);

		/**
		 * <li>方法：floorListLoadingComplete
		 * <li>返 回：void
		 * <li>说 明：数据获取完成
		 */
		public void floorListLoadingComplete();
	}
}
