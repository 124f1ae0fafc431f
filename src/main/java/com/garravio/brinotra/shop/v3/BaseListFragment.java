/*
 * Pull-to-refresh list fragment that pages data in through the RefreshAndLoadMoreView callbacks. A
 * pull-down calls the subclass's onRefreshs and reaching the last item calls onLoadMore, each only
 * in STATE_NORMAL. The subclass answers with showRefreshData, showMoreData or showError, and each
 * of these returns the state to STATE_NORMAL. currentPage, hasMore and a footer row track paging,
 * and a page shorter than pagerSize ends paging until the next refresh.
 */
package com.garravio.brinotra.shop.v3;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garravio.brinotra.R;
import com.garravio.brinotra.shop.v3.views.RefreshAndLoadMoreView;
import com.garravio.brinotra.util.adapter.QuickAdapter;
import com.garravio.brinotra.widget.pull.PullToRefreshBase;
import com.garravio.brinotra.widget.pull.PullToRefreshListView;
import com.garravio.brinotra.widget.v2.LoadingLayout;

import java.util.List;

public abstract class BaseListFragment<T> extends BaseFragment implements RefreshAndLoadMoreView<T> {
    protected static final int STATE_LOAD = 0;
    protected static final int STATE_NORMAL = 1;
    protected static final int STATE_REFRESH = 2;
    /**
     * Minimum gap in milliseconds between a request starting and its data being applied.
     */
    protected static final int DEF_DELAY = 100;
    /**
     * Goes to STATE_LOAD when a request starts and back to STATE_NORMAL in the posted data
     * runnables or on an error; STATE_REFRESH is never set here.
     */
    protected int currentState = STATE_NORMAL;
    /**
     * Start time of the current request, set by both listeners and read by updateData.
     */
    protected long currentTime = 0;
    protected QuickAdapter<T> adapter;
    /**
     * Next page to request: a refresh sets it to 2 and each loaded page adds one.
     */
    protected int currentPage = 1;
    private PullToRefreshListView mPullToRefreshListView;
    private ListView mListView;
    /**
     * A page with fewer items than this is taken as the last one.
     */
    private int pagerSize = 10;
    /**
     * Cleared by a short page and set again only by a pull-down refresh, so load-more stops after
     * the last page.
     */
    private boolean hasMore = true;
    private TextView mTextView;
    private ProgressBar mProgressBar;
    private View footer;
    private LoadingLayout mLoadingLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_pull_to_refresh;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mLoadingLayout = findViewById(R.id.loadingLayout);
        mLoadingLayout.showContent();

        mPullToRefreshListView = findViewById(R.id.pullToRefreshListView);
        // Mode 3 turns on both pulls: down at the top and up at the end of the list.
        mPullToRefreshListView.setMode(3);
        mListView = mPullToRefreshListView.getRefreshableView();
        // One footer view serves for both the loading message and the end-of-data message.
        footer = LayoutInflater.from(getActivity()).inflate(R.layout.listview_footer_v2, null);
        footer.setVisibility(View.GONE);
        mTextView = (TextView) footer.findViewById(R.id.textView_msg);
        mProgressBar = (ProgressBar) footer.findViewById(R.id.progressBar);
        mListView.addFooterView(footer);

        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Ignored while a request is running, so a second pull cannot start a parallel
                // load.
                if (currentState == STATE_NORMAL) {
                    hasMore = true;
                    footer.setVisibility(View.GONE);
                    currentState = STATE_LOAD;
                    currentTime = System.currentTimeMillis();
                    onRefreshs();
                }
            }
        });

        mPullToRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Fires only when more data is expected and nothing is loading, and shows the
                // loading footer before asking the subclass.
                if (hasMore && currentState == STATE_NORMAL) {
                    mTextView.setText(R.string.my_movie_order_list_activity_data_loading);
                    mProgressBar.setVisibility(View.VISIBLE);
                    footer.setVisibility(View.VISIBLE);
                    currentState = STATE_LOAD;
                    currentTime = System.currentTimeMillis();
                    onLoadMore();
                }
            }
        });
        // Called last, after the list and listeners exist, so a subclass can call setAdapter and
        // start its first request here.
        onFragmentCreate();
    }

    public QuickAdapter<T> getAdapter() {
        return adapter;
    }

    /**
     * Needs mListView, so it must be called after onViewCreated has set it.
     */
    public void setAdapter(QuickAdapter<T> adapter) {
        this.adapter = adapter;
        mListView.setAdapter(adapter);
    }

    /**
     * Example: data arriving 30 ms after the request started is applied 100 ms later; data
     * arriving after 250 ms is posted with no delay.
     */
    private synchronized void updateData(Runnable runnable) {
        int delay = 0;
        if (System.currentTimeMillis() - currentTime < DEF_DELAY) {
            delay = DEF_DELAY;
        }
        postDelayed(runnable, delay);
    }

    protected abstract void onLoadMore();

    protected abstract void onRefreshs();

    protected abstract void onFragmentCreate();


    @Override
    public void showError() {
        mLoadingLayout.showError();
        // Returns to STATE_NORMAL so the user can pull again; the adapter contents are left as
        // they were.
        currentState = STATE_NORMAL;
        mPullToRefreshListView.onRefreshComplete();
    }

    @Override
    public void showLoading() {
        mLoadingLayout.showLoading();
    }


    @Override
    public void showMoreData(final List<T> dataList) {
        // Example: with pagerSize 10, a page of 7 sets hasMore false and switches the visible
        // footer to the no-more text; a page of 10 hides the footer.
        if (dataList.size() < pagerSize) {
            hasMore = false;
            mProgressBar.setVisibility(View.GONE);
            mTextView.setText(R.string.my_movie_order_list_activity_not_more_data);
        } else {
            footer.setVisibility(View.GONE);
        }
        updateData(new Runnable() {
            @Override
            public void run() {
                currentPage++;
                adapter.addAll(dataList);
                currentState = STATE_NORMAL;
                mPullToRefreshListView.onRefreshComplete();
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void showRefreshData(final List<T> dataList) {
        // Unlike showMoreData, this makes the footer visible, because onRefresh hides it first.
        if (dataList.size() < pagerSize) {
            footer.setVisibility(View.VISIBLE);
            hasMore = false;
            mProgressBar.setVisibility(View.GONE);
            mTextView.setText(R.string.my_movie_order_list_activity_not_more_data);
        } else {
            footer.setVisibility(View.GONE);
        }

        updateData(new Runnable() {
            @Override
            public void run() {
                // The refreshed data is page 1, so the next load-more asks for page 2.
                currentPage = 2;
                mLoadingLayout.showContent();
                adapter.clear();
                adapter.addAll(dataList);
                currentState = STATE_NORMAL;
                adapter.notifyDataSetChanged();
                mPullToRefreshListView.onRefreshComplete();
            }
        });
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public int getPagerSize() {
        return pagerSize;
    }

    public void setPagerSize(int pagerSize) {
        this.pagerSize = pagerSize;
    }

    public ListView getListView() {
        return mListView;
    }
}
