/*
 * Declares no fields or methods and is used as the element type of ShopDeatilEntity's tags list,
 * so its instances carry no data.
 */
package com.garravio.brinotra.entity;

public class ShopDeatilTags {

}
