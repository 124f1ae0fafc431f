package com.garravio.brinotra.shop.v3.filter;

/**
 * Pop显示切换界面的接口
 * @param <T> 几个类型实现此接口
 */
public interface OnPopItemClickListener<T> {
	
   /**
    * Receives the picked item; the argument is untyped, so callers check its class.
    */
   public void onItemClick(Object t);
}
