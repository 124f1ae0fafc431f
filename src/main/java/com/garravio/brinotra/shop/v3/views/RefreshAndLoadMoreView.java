/*
 * Generic paged-list view contract; MerchantPresenter calls its refresh, more-data and error
 * methods.
 */
package com.garravio.brinotra.shop.v3.views;

import java.util.List;

public interface RefreshAndLoadMoreView<T> extends View {
    void showLoading();

    void showError();

    void showRefreshData(List<T> data);

    void showMoreData(List<T> data);
}
