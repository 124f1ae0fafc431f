package com.garravio.brinotra.config;

import org.json.JSONObject;

/**
 * The mall's configuration as the server sent it: which features the mall has, which of them are
 * still to come ("wait": the app shows its coming-soon screen) and how sign-in works. A switch is
 * on when its key holds true or 1.
 */
public class MallConfig {

	/**
	 * Must be non-null; every getter reads it directly.
	 */
	private JSONObject json;

	public MallConfig(JSONObject json) {
		this.json = json;
	}

	private boolean flag(String key) {
		// true, 1 and their string forms "true" and "1" count as on; a missing key counts as off.
		return json.optBoolean(key) || json.optInt(key) == 1;
	}

	/** 0 no sign-in, 1 the sign-in web page, 2 sign in place. */
	public int getCheckInType() {
		// A missing key reads as 0, no sign-in.
		return json.optInt("checkInType");
	}

	public String getCheckinUrl() {
		// "" when the key is missing.
		return json.optString("checkinUrl");
	}

	/**
	 * The Wait flags pick the coming-soon screen over the feature's own screen.
	 */
	public boolean isGrouponWait() {
		return flag("grouponWait");
	}

	public boolean isPromotionWait() {
		return flag("promotionWait");
	}

	public boolean isActivitiesWait() {
		return flag("activitiesWait");
	}

	public boolean isVipWait() {
		return flag("vipWait");
	}

	public boolean isSaleWait() {
		return flag("saleWait");
	}

	public boolean isMovieWait() {
		return flag("movieWait");
	}

	public boolean isFoodWait() {
		return flag("foodWait");
	}

	public boolean isParkingWait() {
		return flag("parkingWait");
	}

	public boolean isBonusPayParkFee() {
		return flag("bonusPayParkFee");
	}

	public boolean isBonusJoinPayParkFee() {
		return flag("bonusJoinPayParkFee");
	}

	public boolean getIsShowBerserkActivities() {
		return flag("showBerserkActivities");
	}

	public boolean isShowShopScore() {
		return flag("showShopScore");
	}

	public boolean isShowShopComment() {
		return flag("showShopComment");
	}

	public boolean getIndoorLocation() {
		return flag("indoorLocation");
	}

	public boolean getPointCheck() {
		return flag("pointCheck");
	}

	public boolean getPointQuery() {
		return flag("pointQuery");
	}

	public boolean getEcard() {
		return flag("ecard");
	}

	public boolean getGroupon() {
		return flag("groupon");
	}

	public boolean getSale() {
		return flag("sale");
	}

	public boolean getFood() {
		return flag("food");
	}

	public boolean getMovie() {
		return flag("movie");
	}

	public boolean getPointExchange() {
		return flag("pointExchange");
	}

	public boolean getParkPayment() {
		return flag("parkPayment");
	}

	public boolean getAttentionShop() {
		return flag("attentionShop");
	}

	public boolean getUserMessage() {
		return flag("userMessage");
	}

	public boolean getMemberPoint() {
		return flag("memberPoint");
	}

	public boolean isGameTickits() {
		return flag("gameTickits");
	}
}
