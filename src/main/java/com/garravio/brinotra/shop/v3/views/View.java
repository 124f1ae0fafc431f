package com.garravio.brinotra.shop.v3.views;

/**
 * 与Presenter进行交互的界面的标记接口
 */
public interface View {

}
