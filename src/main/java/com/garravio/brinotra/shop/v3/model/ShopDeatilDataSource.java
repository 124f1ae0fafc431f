/*
 * Fetches and updates data for one shop: base info, newest products, cards and promotions, and the
 * like and favourite actions. The shop id is fixed at construction and sent as "sid" by every
 * method. Each method builds its request and sends it at once through excute, so all of them share
 * this instance as tag and a single cancel() drops whatever is still pending for this shop.
 */
package com.garravio.brinotra.shop.v3.model;

import android.support.v4.util.ArrayMap;

import com.garravio.brinotra.entity.CardAndPromotionApiEntity;
import com.garravio.brinotra.entity.NewProductApiEntity;
import com.garravio.brinotra.entity.ShopDeatilApiEntity;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.http.GsonRequest;
import com.garravio.brinotra.util.http.ResponseHandler;
import com.garravio.brinotra.util.http.RestUtil;
import com.android.volley.Request;

import java.util.Map;

public class ShopDeatilDataSource implements TasksDataSource {


    /**
     * Set only by the constructor; one instance serves one shop.
     */
    private int shopId;

    public ShopDeatilDataSource(int shopId) {
        this.shopId = shopId;
    }

    /**
     * 获取商家基本信息
     */

    public void getShopBaseInfo(ResponseHandler<ShopDeatilApiEntity> responseHandler) {

        Map<String, String> params = new ArrayMap<>();
        // Base info, products and promotions each send only sid beside the system parameters;
        // results arrive in the handler, not as a return value.
        params.put("sid", shopId + "");
        GsonRequest gsonRequest = new GsonRequest.Builder().needSystemParams()
                .params(params).url(Constant.GET_SHOPBASEINFO_V2).build();
        gsonRequest.setResponseHandler(responseHandler);
        excute(gsonRequest);

    }

    /**
     * 获取最新商品
     */

    public void getNewProducts(ResponseHandler<NewProductApiEntity> responseHandler) {

        Map<String, String> params = new ArrayMap<>();
        params.put("sid", shopId + "");
        GsonRequest gsonRequest = new GsonRequest.Builder().needSystemParams()
                .params(params).url(Constant.GET_SHOPNEWPRODUCTS_V2).build();
        gsonRequest.setResponseHandler(responseHandler);
        excute(gsonRequest);

    }

    /**
     * 获取最新优惠和最新卡券
     */

    public void getCardAndPromotions(ResponseHandler<CardAndPromotionApiEntity> responseHandler) {

        Map<String, String> params = new ArrayMap<>();
        params.put("sid", shopId + "");
        GsonRequest gsonRequest = new GsonRequest.Builder().needSystemParams()
                .params(params).url(Constant.GET_SHOPCARDANDPROMOTIONS_V2).build();
        gsonRequest.setResponseHandler(responseHandler);
        excute(gsonRequest);

    }


    /**
     * 喜欢商家
     *
     * @param islike 是否喜欢
     * @param responseHandler
     */

    public void likeShop(boolean islike, ResponseHandler<String> responseHandler) {

        Map<String, String> params = new ArrayMap<>();
        params.put("sid", shopId + "");
        // t is "-1" when islike is true and "1" when false; likeShop(true) on shop 7 sends sid "7"
        // and t "-1". The handler is typed for a raw String.
        params.put("t", islike ? "-1" : "1");
        GsonRequest gsonRequest = new GsonRequest.Builder().needSystemParams()
                .params(params).url(Constant.SHOPLIKE).build();
        gsonRequest.setResponseHandler(responseHandler);
        excute(gsonRequest);
    }

    /**
     * 收藏商家
     *
     * @param isFav 是否收藏
     * @param responseHandler
     */

    public void favShop(boolean isFav, ResponseHandler<String> responseHandler) {

        Map<String, String> params = new ArrayMap<>();
        params.put("sid", shopId + "");
        // Same sign mapping as likeShop, on the favourite endpoint: favShop(false) sends t "1".
        params.put("t", isFav ? "-1" : "1");
        GsonRequest gsonRequest = new GsonRequest.Builder().needSystemParams()
                .params(params).url(Constant.FAV_SHOP).build();
        gsonRequest.setResponseHandler(responseHandler);
        excute(gsonRequest);
    }



    @Override
    public void excute(Request<?> request) {
        // Tagging with this instance ties every request of this shop to cancel().
        request.setTag(this);
        RestUtil.getInstance().excute(request);
    }

    @Override
    public void cancel() {
        RestUtil.getInstance().cancelByTag(this);
    }
}
