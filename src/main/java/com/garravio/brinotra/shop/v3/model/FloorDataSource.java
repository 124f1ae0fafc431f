/*
 * Builds the request for the mall's floor and area list, carrying only system parameters, and runs
 * or cancels requests through the shared RestUtil instance. getData returns the request without
 * sending it; passing it to excute tags it with this instance, which cancel() later uses to drop
 * it.
 */
package com.garravio.brinotra.shop.v3.model;

import com.garravio.brinotra.entity.FloorListEntity;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.http.GsonRequest;
import com.garravio.brinotra.util.http.ResponseHandler;
import com.garravio.brinotra.util.http.RestUtil;
import com.android.volley.Request;

public class FloorDataSource implements TasksDataSource {


    /**
     * 获取楼层和区域
     */

    public GsonRequest getData( ResponseHandler<FloorListEntity> responseHandler) {

        GsonRequest gsonRequest = new GsonRequest.Builder().needSystemParams()
                .url(Constant.GET_MALLFLOORLIST).build();
        gsonRequest.setResponseHandler(responseHandler);
        return gsonRequest;
    }


    @Override
    public void excute(Request<?> request) {
        request.setTag(this);
        RestUtil.getInstance().excute(request);
    }

    @Override
    public void cancel() {
        RestUtil.getInstance().cancelByTag(this);
    }
}
