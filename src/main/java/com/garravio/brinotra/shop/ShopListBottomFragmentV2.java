/*
 * Shows a mall's shop list as a pull-to-refresh list under a bar of floor, category and sort
 * filters, with an indoor-floor strip and a follow-count badge. onActivityCreated builds the
 * filter (ShopListBottomFilter, which holds the chosen filter values as view tags), then the
 * adapter, then runs the first load, in that order because getShopList reads both. Each search or
 * floor change calls getShopList, which turns the filter state, searchTag, bid and indoor position
 * into request parameters and swaps a newly built PullToRefresh view into the container. The
 * loadList flag lets one load run at a time, and the load's data or end callback clears it.
 */
package com.garravio.brinotra.shop;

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
import com.garravio.brinotra.shop.v3.ShopListBottomFilter;
import com.garravio.brinotra.user.follow.MyFollowActivity;
import com.garravio.brinotra.util.BuileGestureExt;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.app.WsgclfUtil;
import com.garravio.brinotra.widget.pull.PullToRefresh;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class ShopListBottomFragmentV2 extends Fragment implements View.OnClickListener, ShopListBottomFilter.IShopList {

    private View view;
    private LinearLayout floorLin, categoryLin, sequenceLin;
    private TextView indoorFloor, faverInfo;
    private RelativeLayout indoorRel, faverRel;
    private ImageView indoorCancel, faverCancel;
    /**
     * These stay empty unless the constructor gets both a non-empty floor id and a non-empty name;
     * getViews hands them to the filter.
     */
    private String floorId = "", floorName = "";
    public int isIndoor = 0;
    public String indoorcf = "";
    public boolean isRefresh = false;
    private Activity mActivity;
    private ShopListAdapter mAdapter;
    private ArrayList<JSONObject> list;
    /**
     * "-1" means no search tag, and getShopList then leaves out the tag parameter.
     */
    private String searchTag = "-1";
    private IListViewScroll listViewScroll;
    private LinearLayout searchCon;
    private LinearLayout lin;
    /**
     * Sent as "bid"; a value of 0 lets getShopList send the WslfData flag instead when WsgclfUtil
     * reports that mode.
     */
    private int bid = 0;
    /**
     * Taken from the "fc" field of each loaded response.
     */
    private int faverCount = 0;
    /**
     * Turned off once the user dismisses the badge, so later loads in this instance keep it hidden
     * even when the count is above zero.
     */
    private boolean showFaverCount = true;
    private ShopListBottomFilter shopFilter;
    private FragmentActivity fragmentActivity;
    private IfloorChange floorChange;
    private boolean isShowBerserkActivities = false;
    public boolean isIndoorLocation = false;
    public double indoorX, indoorY;
    /**
     * True while a request is in flight; getShopList returns at once while it is set.
     */
    boolean loadList = false;

    public ShopListBottomFragmentV2() {
    }

    /**
     * Listener and listViewScroll are only set here; with the empty constructor they stay null,
     * and the scroll callbacks check listViewScroll for null before using it.
     */
    public ShopListBottomFragmentV2(String floorId, String floorName, String searchTag, FragmentActivity fragmentActivity, IfloorChange Listener, IListViewScroll listViewScroll) {
        super();
        this.listViewScroll = listViewScroll;
        this.fragmentActivity = fragmentActivity;
        floorChange = Listener;
        this.searchTag = searchTag;
        // A floor id without a name, or a name without an id, is ignored and the defaults stay
        // empty.
        if (!TextUtils.isEmpty(floorId) && !TextUtils.isEmpty(floorName)) {
            this.floorId = floorId;
            this.floorName = floorName;
        }
        Common.println("ShopListBottomFragment:" + floorId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        mActivity = getActivity();
        view = inflater.inflate(R.layout.shop_list_bottom_v2, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Read before setAdapter, which passes the flag into ShopListAdapter.
        isShowBerserkActivities = new MallConfigDB(mActivity).getMallConfig().getIsShowBerserkActivities();
        // getViews creates shopFilter and setAdapter creates list and mAdapter, and getShopList
        // reads all three, so these calls must keep this order.
        getViews();
        setAdapter();
        getShopList();
        setOnClickListener();
    }

    private void setFaverCount() {
        // Example: an fc of 3 with the badge not dismissed shows "3"; an fc of 0, or any count
        // after faver_cancel, hides it.
        if (faverCount > 0 && showFaverCount) {
            faverRel.setVisibility(View.VISIBLE);
            faverInfo.setText(faverCount + "");
        } else {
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

        floorLin = (LinearLayout) view.findViewById(R.id.floor_lin);
        categoryLin = (LinearLayout) view.findViewById(R.id.category_lin);
        sequenceLin = (LinearLayout) view.findViewById(R.id.sequence_lin);
        searchCon = (LinearLayout) view.findViewById(R.id.shoplist_searchCon);
        lin = (LinearLayout) view.findViewById(R.id.lin);

        // The filter works inside this fragment's inflated view, calls back through this IShopList
        // and the floor listener, and starts from the constructor's floor.
        shopFilter = new ShopListBottomFilter(mActivity, view, floorChange, getActivity(), this, floorId, floorName);
        shopFilter.setFilterView();

    }

    private void setAdapter() {
        list = new ArrayList<JSONObject>();
        mAdapter = new ShopListAdapter(mActivity, list, isShowBerserkActivities);
    }

    private void setOnClickListener() {
        floorLin.setOnClickListener(this);
        categoryLin.setOnClickListener(this);
        sequenceLin.setOnClickListener(this);
        indoorCancel.setOnClickListener(this);
        faverCancel.setOnClickListener(this);
        indoorRel.setOnClickListener(this);
        faverRel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.floor_lin) {
            shopFilter.floorClick();
        } else if (v.getId() == R.id.category_lin) {
            shopFilter.categoryClick();
        } else if (v.getId() == R.id.sequence_lin) {
            shopFilter.sequenceClick();
        } else if (v.getId() == R.id.indoor_cancel) {
            indoorRel.setVisibility(View.GONE);
        } else if (v.getId() == R.id.faver_cancel) {
            faverRel.setVisibility(View.GONE);
            showFaverCount = false;
        } else if (v.getId() == R.id.indoor_rel) {
            // With no network connection the tap does nothing.
            if (Common.isConnect(mActivity)) {
                shopFilter.indoorClick(indoorRel);
            }
        } else if (v.getId() == R.id.star_all) {
            searchShopList(searchTag);
        } else if (v.getId() == R.id.faver_rel) {

            Intent intent = new Intent(mActivity, MyFollowActivity.class);
            mActivity.startActivity(intent);

        }
    }

    /**
     * True when any of the filter's floor, category or sort panels is showing; false only when all
     * three are hidden.
     */
    public boolean checkPopLayer() {
        boolean bool = false;
        boolean floorBool = shopFilter.getFloorFilterVisibility();
        boolean categoryBool = shopFilter.getCategoryFilterVisibility();
        boolean sequenceBool = shopFilter.getSequenceFilterVisibility();
        if (floorBool || categoryBool || sequenceBool) {
            bool = true;
        }
        return bool;
    }

    public void chosePopLayer() {
        shopFilter.setItemVisible("other");
    }

    /**
     * 搜索某一楼层
     *
     * @param FloorId
     * @param FloorName
     */
    public void searchShopListByFloorId(String FloorId, String FloorName) {
        // The filter stores the floor as the tag that getShopList later sends as "f"; the search
        // keeps the current searchTag.
        shopFilter.setFloorTextTag(FloorId, FloorName);
        searchShopList(searchTag);
    }

    /**
     * 搜索
     *
     * @param searchTag
     */
    public void searchShopList(String searchTag) {
        // Stored so that later reloads, such as a floor change, keep the same tag.
        this.searchTag = searchTag;
        shopFilter.setItemVisible("other");
        getShopList();
    }

    /**
     * 设置 当前楼层
     *
     * @param Name
     */
    public void setIndoorFloor(String Name) {
        indoorRel.setVisibility(View.VISIBLE);
        indoorFloor.setText(Name);
    }

    /**
     * 初始化店铺数据
     */
    public void getShopList() {

        // A second call while a load is running is dropped, not queued, so new filters take effect
        // only on a call made after the flag is cleared.
        if (loadList) {
            return;
        } else {
            loadList = true;
        }

        Map<String, String> map = new HashMap<String, String>();
        // These four parameters go with every request; "im" comes from the filter's isIndoor, not
        // from this fragment's field.
        map.put("gf", "1");
        map.put("isn", "1");
        map.put("im", "" + shopFilter.isIndoor);
        map.put("n", "");

        // Example: in that mode with bid 0, the WslfData flag is sent; with bid 12, "12" is sent
        // in either case; outside that mode, bid 0 is sent as "0".
        if (WsgclfUtil.isWsgclfByMid(mActivity) && getBid() == 0) {
            map.put("bid", WslfData.getFlag(mActivity));
        } else {
            map.put("bid", "" + getBid());
        }
        // The switch is this fragment's isIndoorLocation, but the coordinates sent are the
        // filter's indoorX and indoorY.
        if (isIndoorLocation) {
            map.put("x", "" + shopFilter.indoorX);
            map.put("y", "" + shopFilter.indoorY);
        }
        if (!TextUtils.isEmpty(shopFilter.indoorcf)) {
            map.put("cf", shopFilter.indoorcf);
        }
        if (shopFilter.sequenceText.getTag() != null) {
            map.put("o", shopFilter.sequenceText.getTag().toString());
        }
        // A floor tag of "-99" is treated like no floor and leaves "f" out.
        if (shopFilter.floorText.getTag() != null && !shopFilter.floorText.getTag().toString().equals("-99")) {
            map.put("f", shopFilter.floorText.getTag().toString());
        }
        if (shopFilter.categoryText.getTag() != null) {
            map.put("c", shopFilter.categoryText.getTag().toString());
        }
        if (!searchTag.equals("-1")) {
            map.put("tag", searchTag);
        }

        // Each direction is passed first to listViewScroll when one is set; direction 0 then hides
        // the search bar, 1 shows it, and other values leave it alone.
        final GestureDetector gestureDetector = new BuileGestureExt(mActivity, new BuileGestureExt.OnGestureResult() {

            @Override
            public void onGestureResult(int direction) {
                if (listViewScroll != null) {
                    listViewScroll.onListViewScroll(direction);
                }
                if (0 == direction) {
                    searchCon.setVisibility(View.GONE);
                } else if (1 == direction) {
                    searchCon.setVisibility(View.VISIBLE);
                }
            }
        }).Buile();

        // Each load throws away the previous list view and items and builds a new PullToRefresh
        // rather than reusing the old one.
        lin.removeAllViews();
        list.clear();

        PullToRefresh ptr = new PullToRefresh(mActivity);

        ptr.setScrollListener(new PullToRefresh.IScrollListener() {

            @Override
            public void onTopListener() {
                if (listViewScroll != null) {
                    listViewScroll.onTopListener();
                }
                // Reaching the top brings the search bar back if a swipe had hidden it.
                if (searchCon.getVisibility() == View.GONE) {
                    searchCon.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onEventListener(MotionEvent event, boolean flag) {
                // Touch events reach the swipe detector only when flag is false.
                if (!flag) {
                    gestureDetector.onTouchEvent(event);
                }
            }
        });

        View v = ptr.getView(Constant.SEARCH_SHOPLIST, map,
                list,
                mAdapter, new PullToRefresh.IPullToRefreshListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        int shopID = 0;
                        try {
                            // Reads from list, which onDataLoaded replaces with the loader's
                            // array; if the item has no int "id", the stack trace is printed and
                            // shop id 0 is sent.
                            shopID = list.get(position).getInt("id");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Intent intent = new Intent(mActivity, com.garravio.brinotra.shop.v3.ShopDetailsActivity.class);
                        intent.putExtra("sid", shopID);
                        // Opens the shop details with the id as "sid" and request code 5.
                        startActivityForResult(intent, 5);
                    }

                    @Override
                    public void onDataLoaded(JSONObject jsonObject,
                                             ArrayList<JSONObject> mArrayList) {
                        // Points list at the loader's array, which onItemClick indexes, then
                        // updates the badge from "fc" and clears the load flag.
                        list = mArrayList;
                        faverCount = jsonObject.optInt("fc");
                        setFaverCount();
                        loadList = false;
                    }
                }, new PullToRefresh.OnEndListener() {

                    @Override
                    public void onEndListener() {
                        // Clears the flag when loading ends as well, so a later getShopList is not
                        // blocked.
                        loadList = false;
                    }
                });
        lin.addView(v);
    }

    /**
     * Extends the v3 fragment's floor listener and adds onFloorChange, which carries the new id
     * and name.
     */
    public interface IfloorChange extends com.garravio.brinotra.shop.v3.ShopListBottomFragmentV3.IfloorChange {
        /**
         * 楼层切换
         */
        void onFloorChange(String floorId, String floorName);

    }

    /**
     * Receives the swipe direction from the gesture detector and a call when the list reaches its
     * top.
     */
    public interface IListViewScroll {
        void onListViewScroll(int direction);

        void onTopListener();
    }

    public int getBid() {
        return bid;
    }

    /**
     * Read by the next getShopList; setting it does not reload the list.
     */
    public void setBid(int bid) {
        this.bid = bid;
    }

    /**
     * Read only when the next request is built.
     */
    public void setIndoorLocation(boolean isIndoorLocation) {
        this.isIndoorLocation = isIndoorLocation;
    }
}
