/*
 * Routes detail requests for one shop, whose id is fixed at construction, through
 * ShopDeatilDataSource, and passes each response straight to the attached ShopDeatilView. Unlike
 * the list presenters, no handler here checks a status code first. favShop and likeShop update the
 * view before sending their request, so the view changes before the server answers. The returned
 * string then goes to the view's favShop or likeShop. attachView must precede any request, and
 * onStop cancels the data source.
 */
package com.garravio.brinotra.shop.v3.presenter;

import com.garravio.brinotra.entity.CardAndPromotionApiEntity;
import com.garravio.brinotra.entity.NewProductApiEntity;
import com.garravio.brinotra.entity.ShopDeatilApiEntity;
import com.garravio.brinotra.shop.v3.model.ShopDeatilDataSource;
import com.garravio.brinotra.shop.v3.views.ShopDeatilView;
import com.garravio.brinotra.shop.v3.views.View;
import com.garravio.brinotra.util.http.ResponseHandler;

/**
 * 商铺详细信息的Presenter
 */
public class ShopDeatilPresenter implements Presenter {

    private ShopDeatilView shopDeatilView;

    private ShopDeatilDataSource mDataSource;

    /**
     * shopId goes only into the data source; the presenter keeps no copy, so showing another shop
     * needs a new presenter.
     */
    public ShopDeatilPresenter(int shopId) {
        mDataSource = new ShopDeatilDataSource(shopId);
    }

    public void getShopBaseInfo() {
        mDataSource.getShopBaseInfo(new ResponseHandler<ShopDeatilApiEntity>() {
            @Override
            public void onResponse(ShopDeatilApiEntity response) {
                shopDeatilView.updateBaseInfo(response);
            }
        });
    }

    public void getNewProducts() {
        mDataSource.getNewProducts(new ResponseHandler<NewProductApiEntity>() {
            @Override
            public void onResponse(NewProductApiEntity response) {
                shopDeatilView.showNewProducts(response);
            }
        });
    }

    public void getCardAndPromotions() {
        mDataSource.getCardAndPromotions(new ResponseHandler<CardAndPromotionApiEntity>() {
            @Override
            public void onResponse(CardAndPromotionApiEntity response) {
                shopDeatilView.showCardAndPromotions(response);
            }
        });
    }

    /**
     * changeFavShop runs before the request is sent and is not undone if the request fails, since
     * no onError is overridden here.
     */
    public void favShop(boolean hasFaved) {
        shopDeatilView.changeFavShop();
        // hasFaved is passed through unchanged; the data source decides which request it maps to.
        mDataSource.favShop(hasFaved, new ResponseHandler<String>() {
            @Override
            public void onResponse(String response) {
                shopDeatilView.favShop(response);
            }
        });
    }

    public void likeShop(boolean hasLiked) {
        shopDeatilView.showLikeShopAnimation();
        // hasLiked is passed through unchanged, as hasFaved is in favShop.
        mDataSource.likeShop(hasLiked, new ResponseHandler<String>() {
            @Override
            public void onResponse(String response) {
                shopDeatilView.likeShop(response);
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
        // Unchecked cast; a view of another type fails here with ClassCastException.
        shopDeatilView = (ShopDeatilView) v;
    }

}
