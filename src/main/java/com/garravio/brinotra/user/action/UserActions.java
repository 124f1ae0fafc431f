package com.garravio.brinotra.user.action;

/**
 * The user actions the app records on the server (Common.uploadBehavior sends the name).
 */
public class UserActions {

	/**
	 * Sent by name, so renaming a constant changes what the server records.
	 */
	public enum UserActionEnum {
		ActivityCouponAdd, ActivityShared, ShowBigPicAdd, PromotionCouponAdd, PromotionShared,
		ShopDetailShared, ParkPayBtn, RollingScreen, UserLoginOut, MallCardActivateCardAdd,
		MallCardBindCard, MallCardInfoModify
	}
}
