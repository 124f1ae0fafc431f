/*
 * Callbacks that ShopDeatilPresenter uses for one shop's detail screen. Three receive loaded
 * entities. changeFavShop and showLikeShopAnimation fire before the fav and like requests, and
 * favShop and likeShop receive those requests' response strings.
 */
package com.garravio.brinotra.shop.v3.views;

import com.garravio.brinotra.entity.CardAndPromotionApiEntity;
import com.garravio.brinotra.entity.NewProductApiEntity;
import com.garravio.brinotra.entity.ShopDeatilApiEntity;

/**
 * 商铺详细信息的界面
 */
public interface ShopDeatilView extends View {
    public void updateBaseInfo(ShopDeatilApiEntity shopDeatilApiEntity);

    public void changeFavShop();

    public void favShop(String result);

    public void showNewProducts(NewProductApiEntity newProductApiEntity);

    public void showCardAndPromotions(CardAndPromotionApiEntity cardAndPromotionApiEntity);

    public void showLikeShopAnimation();

    public void likeShop(String result);
}
