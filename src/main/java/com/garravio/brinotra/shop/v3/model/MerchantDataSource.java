/*
 * Builds and immediately sends the paged merchant search request, and lets the owner cancel it
 * through the shared RestUtil instance. getData returns nothing, so the only handle on the sent
 * request is cancel() on this same instance.
 */
package com.garravio.brinotra.shop.v3.model;

import android.support.v4.util.ArrayMap;

import com.garravio.brinotra.entity.MerchantListEntity;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.http.GsonRequest;
import com.garravio.brinotra.util.http.ResponseHandler;
import com.garravio.brinotra.util.http.RestUtil;
import com.android.volley.Request;

import java.util.Map;

public class MerchantDataSource implements TasksDataSource {

    /**
     * 获取商家列表
     */

    public void getData(int pi, int ps, int bid, int im, double cx, double cy, String cf, String o, String f, String c, String tag,
                        ResponseHandler<MerchantListEntity> responseHandler) {

        Map<String, String> params = new ArrayMap<>();
        params.put("pi", pi + "");
        params.put("ps", ps + "");//页面个数
        // gf and isn are always "1" and n is always empty; none of these come from the caller.
        params.put("gf", "1");
        params.put("isn", "1");
        params.put("im", im + "");
        params.put("n", "");
        params.put("bid", bid + "");
        // Coordinates are concatenated as Java double text, so cx 12.5 becomes "12.5" and 3
        // becomes "3.0".
        params.put("x", cx + "");
        params.put("y", cy + "");
        params.put("cf", cf);
        params.put("o", o);//排序规则
        params.put("f", f);//楼层筛选
        params.put("c", c);//分类
        params.put("tag", tag);
        GsonRequest gsonRequest = new GsonRequest.Builder().needSystemParams()
                .params(params).url(Constant.SEARCH_SHOPLIST).build();
        gsonRequest.setResponseHandler(responseHandler);
        // Sending here tags the request with this instance, so a later cancel() drops it.
        excute(gsonRequest);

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
