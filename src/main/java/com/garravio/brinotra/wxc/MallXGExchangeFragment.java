package com.garravio.brinotra.wxc;

import com.garravio.brinotra.LookingForwardFragment;

/**
 * 万象市集某一分类（参数 gcid）的象果兑换页：本应用没有该页面，显示“敬请期待”
 */
public class MallXGExchangeFragment extends LookingForwardFragment {
}
