package com.garravio.brinotra.widget.pull;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garravio.brinotra.R;
import com.garravio.brinotra.util.CheckCallback;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.WebAPI;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Builds a pull-to-refresh list of server rows with paging. Each page is a POST of the caller's
 * params plus pi (page, from 1) and ps (PAGE_SIZE) to url; the rows are the reply's "d" array,
 * appended to the caller's list. Reaching the last row asks for the next page; a page shorter
 * than PAGE_SIZE is the last one. Pulling down loads page 1 again.
 */
public class PullToRefresh {

    /**
     * Sent as ps and also used as the last-page test. A last page that is exactly full costs one
     * more request, which comes back short or empty.
     */
    public static final int PAGE_SIZE = 10;

    public interface IScrollListener {
        /** The list has come back to its top. */
        void onTopListener();

        /** Every touch on the list, and whether the list is at its top. */
        void onEventListener(MotionEvent event, boolean isTop);
    }

    public interface IPullToRefreshListener {
        void onItemClick(AdapterView<?> parent, View view, int position, long id);

        /** A page arrived: the whole reply and the rows so far. */
        void onDataLoaded(JSONObject page, ArrayList<JSONObject> rows);
    }

    public interface OnEndListener {
        /** Loading stopped: the last page has come, or a load failed. */
        void onEndListener();
    }

    private final Context context;
    private IScrollListener scrollListener;
    private String url;
    private Map<String, String> params;
    private ArrayList<JSONObject> rows;
    private BaseAdapter adapter;
    private IPullToRefreshListener listener;
    private OnEndListener endListener;
    private PullToRefreshListView pullView;
    private TextView footer;
    private int pageIndex;
    private boolean loading;
    private boolean hasMore = true;
    /**
     * Starts true, so onTopListener fires only when the list comes back to its top, never on the
     * first layout.
     */
    private boolean wasTop = true;

    public PullToRefresh(Context context) {
        this.context = context;
    }

    public void setScrollListener(IScrollListener l) {
        scrollListener = l;
    }

    /**
     * rows is the caller's list, filled in place, and the adapter is expected to read from it.
     * Call this once: the footer and pull view made here are used by load(), and page 1 is
     * requested at once.
     */
    public View getView(String url, Map<String, String> params, ArrayList<JSONObject> rows,
                        BaseAdapter adapter, IPullToRefreshListener listener, OnEndListener endListener) {
        this.url = url;
        this.params = params;
        this.rows = rows;
        this.adapter = adapter;
        this.listener = listener;
        this.endListener = endListener;
        pullView = new PullToRefreshListView(context);
        final ListView list = pullView.getRefreshableView();
        footer = new TextView(context);
        footer.setGravity(Gravity.CENTER);
        // 12dp of padding above and below. At density 2 that is 24px.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        footer.setPadding(0, pad, 0, pad);
        footer.setText(R.string.widget_loading_more);
        // A tap on the footer after a failed load tries that page again.
        footer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // pageIndex advances only on success, so this asks for the page after the last one
                // that arrived.
                if (hasMore && !loading) {
                    load(pageIndex + 1);
                }
            }
        });
        // Added as not selectable, so it is no item click. It still counts in the ListView's
        // count, so PullToRefreshListView sees the footer as the last row.
        list.addFooterView(footer, null, false);
        list.setAdapter(adapter);

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // No header views are added to the ListView, so position equals the index into
                // rows.
                PullToRefresh.this.listener.onItemClick(parent, view, position, id);
            }
        });
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Checked on every scroll callback. onTopListener fires only on the step from
                // not-top to top.
                boolean top = isTop(list);
                if (top && !wasTop && scrollListener != null) {
                    scrollListener.onTopListener();
                }
                wasTop = top;
            }
        });
        list.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (scrollListener != null) {
                    scrollListener.onEventListener(event, isTop(list));
                }
                // Returning false lets the list and the pull handling still receive the touch.
                return false;
            }
        });
        pullView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull during a load only hides the indicator, so requests never overlap.
                if (loading) {
                    pullView.onRefreshComplete();
                } else {
                    load(1);
                }
            }
        });
        pullView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                if (hasMore && !loading) {
                    load(pageIndex + 1);
                }
            }
        });
        load(1);
        return pullView;
    }

    private static boolean isTop(ListView list) {
        // An empty list counts as being at its top.
        return list.getChildCount() == 0
                || (list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop());
    }

    private void load(final int page) {
        loading = true;
        footer.setText(R.string.widget_loading_more);
        // Copying keeps pi and ps out of the caller's map. params must not be null, since
        // HashMap's copy constructor throws on null.
        Map<String, String> map = new HashMap<String, String>(params);
        map.put("pi", String.valueOf(page));
        map.put("ps", String.valueOf(PAGE_SIZE));
        WebAPI.getInstance(context).requestPost(url, map, false, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Cleared before parsing, so every failure path below leaves the list ready for
                // another load.
                loading = false;
                pullView.onRefreshComplete();
                JSONObject json;
                try {
                    json = new JSONObject(response);
                } catch (Exception e) {
                    failed();
                    return;
                }
                // Any result other than 1 counts as failed, and the rows stay as they were.
                if (CheckCallback.checkHttpResult(context, json) != 1) {
                    failed();
                    return;
                }
                // Page 1 replaces the rows only once it has arrived, so a failed refresh keeps the
                // old rows.
                if (page == 1) {
                    rows.clear();
                }
                JSONArray d = json.optJSONArray("d");
                int n = d == null ? 0 : d.length();
                for (int i = 0; i < n; i++) {
                    // An entry that is not a JSON object is added as null.
                    rows.add(d.optJSONObject(i));
                }
                pageIndex = page;
                // With PAGE_SIZE 10, a page of 10 rows means more may follow. A page of 7 or 0
                // rows is the last one.
                hasMore = n >= PAGE_SIZE;
                footer.setText(hasMore ? R.string.widget_loading_more
                        : rows.isEmpty() ? R.string.widget_no_data : R.string.widget_no_more);
                adapter.notifyDataSetChanged();
                listener.onDataLoaded(json, rows);
                // endListener can fire several times: once when the last page arrives and once for
                // each failed load.
                if (!hasMore) {
                    endListener.onEndListener();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // WebAPI then answers the Listener with the failure's envelope.
                Common.println("PullToRefresh page " + page + ": " + error);
            }
        });
    }

    /**
     * hasMore and pageIndex are left as they were, so a footer tap retries the page that failed.
     */
    private void failed() {
        footer.setText(R.string.widget_load_fail);
        endListener.onEndListener();
    }
}
