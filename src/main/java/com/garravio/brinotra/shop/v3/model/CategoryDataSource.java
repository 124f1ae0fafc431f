/*
 * Builds the category-list request and runs or cancels it through the shared RestUtil instance;
 * getData returns the request unsent, so the caller must hand it to excute.
 */
package com.garravio.brinotra.shop.v3.model;

import com.garravio.brinotra.entity.CategoryListEntity;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.http.GsonRequest;
import com.garravio.brinotra.util.http.ResponseHandler;
import com.garravio.brinotra.util.http.RestUtil;
import com.android.volley.Request;

public class CategoryDataSource implements TasksDataSource {


    /**
     * 获取分类
     */

    public GsonRequest getData(ResponseHandler<CategoryListEntity> responseHandler) {

        GsonRequest gsonRequest = new GsonRequest.Builder().needSystemParams()
                .url(Constant.GET_CATEGORY).build();
        gsonRequest.setResponseHandler(responseHandler);
        return gsonRequest;
    }


    @Override
    public void excute(Request<?> request) {
        // Tagging with this instance is what lets cancel() reach the request, since cancelByTag
        // receives the same object; a request sent without going through excute is not tagged
        // here.
        request.setTag(this);
        RestUtil.getInstance().excute(request);
    }

    @Override
    public void cancel() {
        RestUtil.getInstance().cancelByTag(this);
    }
}
