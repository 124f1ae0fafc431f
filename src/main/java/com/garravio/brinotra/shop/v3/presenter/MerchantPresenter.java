/*
 * Fetches pages of merchants from MerchantDataSource and forwards them to the attached
 * RefreshAndLoadMoreView. refreshData always asks for page 1 and hands results to showRefreshData,
 * while loadMore asks for a page the caller names and hands results to showMoreData. Both pass
 * every filter argument through unchanged, with pagerSize as the page size. Data is forwarded only
 * when getM() is 1, and a failed request calls showError. The view must be attached before any
 * response arrives, and onStop cancels the data source.
 */
package com.garravio.brinotra.shop.v3.presenter;

import com.garravio.brinotra.entity.MerchantEntity;
import com.garravio.brinotra.entity.MerchantListEntity;
import com.garravio.brinotra.shop.v3.model.MerchantDataSource;
import com.garravio.brinotra.shop.v3.views.RefreshAndLoadMoreView;
import com.garravio.brinotra.shop.v3.views.View;
import com.garravio.brinotra.util.http.ResponseHandler;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;

public class MerchantPresenter implements Presenter {

    private static final int DEFAULT_PAGER_SIZE = 10;

    private RefreshAndLoadMoreView<MerchantEntity> refreshAndLoadMoreView;
    /**
     * Page size sent with every request; it starts at 10 and nothing in this class changes it.
     */
    private int pagerSize = DEFAULT_PAGER_SIZE;
    private MerchantDataSource mDataSource = new MerchantDataSource();

    /**
     * This class keeps no paging state, so the caller must track and supply the page number in
     * pager.
     */
    public void loadMore(int pager, int blockId, int isIndoor, double indoorX, double indoorY, String indoorcf, String sequence, String floor, String category, String searchTag) {
        mDataSource.getData(pager, pagerSize, blockId, isIndoor, indoorX, indoorY, indoorcf, sequence, floor, category, searchTag, new ResponseHandler<MerchantListEntity>() {
            @Override
            public void onResponse(MerchantListEntity response) {
                // A response whose getM() is not 1 calls neither showMoreData nor showError, so
                // the view gets no callback at all.
                if (response.getM() == 1) {
                    refreshAndLoadMoreView.showMoreData(response.getD());
                }
            }

            @Override
            public void onError(Request request, VolleyError e) {
                refreshAndLoadMoreView.showError();
            }
        });
    }

    public void refreshData(int blockId, int isIndoor, double indoorX, double indoorY, String indoorcf, String sequence, String floor, String category, String searchTag) {
        // Hard-coded page 1, so a refresh always restarts from the first page whatever loadMore
        // has fetched.
        mDataSource.getData(1, pagerSize, blockId, isIndoor, indoorX, indoorY, indoorcf, sequence, floor, category, searchTag, new ResponseHandler<MerchantListEntity>() {
            @Override
            public void onResponse(MerchantListEntity response) {
                // Serializes the whole response with Gson and prints it to standard output before
                // the status check.
                System.out.println("devtag onResponse" + new Gson().toJson(response));
                if (response.getM() == 1) {
                    refreshAndLoadMoreView.showRefreshData(response.getD());
                }
            }

            // A failed request is printed and shown as the view's error.
            @Override
            public void onError(Request request, VolleyError e) {
                System.out.println("devtag   onError"+e.getMessage());
                refreshAndLoadMoreView.showError();
            }
        });
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {
        mDataSource.cancel();
    }

    @Override
    public void attachView(View v) {
        // Raw cast: a view that is not a RefreshAndLoadMoreView fails here with
        // ClassCastException, and its element type is never checked.
        refreshAndLoadMoreView = (RefreshAndLoadMoreView) v;
    }
}
