package com.garravio.brinotra.wxc;

/**
 * 万象市集的象果商品适配器：XFruitFragment 只留了字段，商品列表由 MallXGExchangeFragment 显示
 */
public class XFruitAdapter {
}
