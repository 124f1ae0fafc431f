/*
 * Builds the request for one shop's comments, keyed by the shop id, and runs or cancels it through
 * the shared RestUtil instance. getData only builds the request; the caller sends it with excute,
 * which tags it with this instance so cancel() can drop it.
 */
package com.garravio.brinotra.shop.v3.model;

import android.support.v4.util.ArrayMap;

import com.garravio.brinotra.entity.CommentApiEntity;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.http.GsonRequest;
import com.garravio.brinotra.util.http.ResponseHandler;
import com.garravio.brinotra.util.http.RestUtil;
import com.android.volley.Request;

import java.util.Map;

public class CommentDataSource implements TasksDataSource {

    /**
     * 获取评论
     */

    public GsonRequest getData(int sid,
                               ResponseHandler<CommentApiEntity> responseHandler) {

        Map<String, String> params = new ArrayMap<>();
        // The id is sent as its decimal text, so sid 42 becomes "42"; the handler set below is
        // typed for CommentApiEntity.
        params.put("sid", sid + "");
        GsonRequest gsonRequest = new GsonRequest.Builder().needSystemParams().params(params).url(Constant.GET_COMMENTINFO_V2).build();
        gsonRequest.setResponseHandler(responseHandler);

        return  gsonRequest ;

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
