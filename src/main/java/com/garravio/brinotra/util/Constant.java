package com.garravio.brinotra.util;

import android.content.Context;
import android.text.TextUtils;

import com.garravio.brinotra.R;

/**
 * Server addresses of the app. Every endpoint is the API base + "api/" + the constant's own name;
 * the web pages live under the same base. The base comes from the string resource api_base and
 * can be re-pointed at runtime with setApi.
 */
public class Constant {

	/**
	 * This is the base until init or setApi replaces it; the static block builds every address
	 * from it.
	 */
	private static String API = "http://127.0.0.1:18080/";

	public static String BRINOTRA_WEB_ROOT_URL;
	public static String WEBVIEW_URL;
	public static String APP_LAPP_URL;
	public static String APP_TEMPLATE;

	public static String GET_MALLINFO_V2;
	public static String GET_CINEMA_LIST;
	public static String GET_MALL_INTRODUCTION;
	public static String ACTIVITY_SUMMARY;
	public static String GET_SHOP_ACTIVITY_ID;
	public static String GET_SHOP_ACTIVITY;
	public static String ADD_UMENG_PUSH_CONFIG;
	public static String GET_PROMOTION_COUPON;
	public static String PROMOTION_DETAIL_V3;
	public static String REFRESH_PARKORDER_STATUS;
	public static String GET_PARK_FEE_COUPON_LIST;
	public static String GET_PAYTYPE;
	public static String OARKING_PAYMENT;
	public static String PARK_GET_PAY_INFO;
	public static String PARK_PAY_ORDER;
	public static String LIANG_SHI_JU_GET_COUNT;
	public static String GET_WXC_CONFIG;
	public static String ACORN_DETAILS;
	public static String DO_EXCHANGE_ACORN;
	public static String PRE_DO_EXCHANGE_ACORN;
	public static String GET_LAST_EXCHANGE_TIME;
	public static String GET_TOTAL_COUNT;
	public static String GET_CONFIG;
	public static String SSID;
	public static String TIME_EXCHANGE_FRUIT;
	public static String LOTTERY_ORDER_LIST;
	public static String USER_INFO_ALL;
	public static String CHECKIN_RECORD_LIST;
	public static String GET_V3_COUNT;
	public static String GET_MY_PAGE_ALL_COUNTS;
	public static String GET_MALLVIPCARD;
	public static String REGISTER_MALLVIPCARD;
	public static String BIND_MALLVIPCARD;
	public static String MODIFY_USER_INFO;
	public static String SEARCH_SHOPLIST;
	public static String GET_COMMENTINFO_V2;
	public static String SHOP_VIPCARD_DETAILS;
	public static String GET_CATEGORY;
	public static String GET_MALLFLOORLIST;
	public static String GET_SHOPBASEINFO_V2;
	public static String GET_SHOPNEWPRODUCTS_V2;
	public static String GET_SHOPCARDANDPROMOTIONS_V2;
	public static String SHOPLIKE;
	public static String FAV_SHOP;
	public static String GET_MALL_CONFIG;
	public static String UPLOAD_BEHAVIOR;
	public static String UPLOAD_GO_FORWARD;
	public static String CHECK_IN;
	public static String GET_USED_TIME;
	public static String UPLOAD_CRASH;
	public static String LOGIN;
	public static String GET_GIFT_CATEGORY;
	public static String GET_APP_ITEM_LOCATION;
	public static String GET_HOME_PROMOTIONS;
	public static String GET_HOME_ITEMS;
	public static String GET_GROUPON_AND_SALE;

	static {
		// Runs at class load, so no address is null even before init is called.
		setApi(API);
	}

	/** Takes the API base from the string resource api_base. */
	public static void init(Context context) {
		String base = context.getString(R.string.api_base);
		// An empty api_base keeps the current base.
		if (!TextUtils.isEmpty(base)) {
			setApi(base);
		}
	}

	public static String getApi() {
		return API;
	}

	/** Re-points every endpoint and web page at the given base ("http://host:port/"). */
	public static void setApi(String base) {
		if (!base.endsWith("/")) {
			base += "/";
		}
		API = base;
		BRINOTRA_WEB_ROOT_URL = base;
		WEBVIEW_URL = base + "webview/";
		APP_LAPP_URL = base + "lapp/";
		APP_TEMPLATE = base + "template/";
		// Every address is rebuilt here from the base; a new constant that is not assigned here
		// stays null.
		String api = base + "api/";
		GET_MALLINFO_V2 = api + "GET_MALLINFO_V2";
		GET_CINEMA_LIST = api + "GET_CINEMA_LIST";
		GET_MALL_INTRODUCTION = api + "GET_MALL_INTRODUCTION";
		ACTIVITY_SUMMARY = api + "ACTIVITY_SUMMARY";
		GET_SHOP_ACTIVITY_ID = api + "GET_SHOP_ACTIVITY_ID";
		GET_SHOP_ACTIVITY = api + "GET_SHOP_ACTIVITY";
		ADD_UMENG_PUSH_CONFIG = api + "ADD_UMENG_PUSH_CONFIG";
		GET_PROMOTION_COUPON = api + "GET_PROMOTION_COUPON";
		PROMOTION_DETAIL_V3 = api + "PROMOTION_DETAIL_V3";
		REFRESH_PARKORDER_STATUS = api + "REFRESH_PARKORDER_STATUS";
		GET_PARK_FEE_COUPON_LIST = api + "GET_PARK_FEE_COUPON_LIST";
		GET_PAYTYPE = api + "GET_PAYTYPE";
		OARKING_PAYMENT = api + "OARKING_PAYMENT";
		PARK_GET_PAY_INFO = api + "PARK_GET_PAY_INFO";
		PARK_PAY_ORDER = api + "PARK_PAY_ORDER";
		LIANG_SHI_JU_GET_COUNT = api + "LIANG_SHI_JU_GET_COUNT";
		GET_WXC_CONFIG = api + "GET_WXC_CONFIG";
		ACORN_DETAILS = api + "ACORN_DETAILS";
		DO_EXCHANGE_ACORN = api + "DO_EXCHANGE_ACORN";
		PRE_DO_EXCHANGE_ACORN = api + "PRE_DO_EXCHANGE_ACORN";
		GET_LAST_EXCHANGE_TIME = api + "GET_LAST_EXCHANGE_TIME";
		GET_TOTAL_COUNT = api + "GET_TOTAL_COUNT";
		GET_CONFIG = api + "GET_CONFIG";
		SSID = api + "SSID";
		TIME_EXCHANGE_FRUIT = api + "TIME_EXCHANGE_FRUIT";
		LOTTERY_ORDER_LIST = api + "LOTTERY_ORDER_LIST";
		USER_INFO_ALL = api + "USER_INFO_ALL";
		CHECKIN_RECORD_LIST = api + "CHECKIN_RECORD_LIST";
		GET_V3_COUNT = api + "GET_V3_COUNT";
		GET_MY_PAGE_ALL_COUNTS = api + "GET_MY_PAGE_ALL_COUNTS";
		GET_MALLVIPCARD = api + "GET_MALLVIPCARD";
		REGISTER_MALLVIPCARD = api + "REGISTER_MALLVIPCARD";
		BIND_MALLVIPCARD = api + "BIND_MALLVIPCARD";
		MODIFY_USER_INFO = api + "MODIFY_USER_INFO";
		SEARCH_SHOPLIST = api + "SEARCH_SHOPLIST";
		GET_COMMENTINFO_V2 = api + "GET_COMMENTINFO_V2";
		SHOP_VIPCARD_DETAILS = api + "SHOP_VIPCARD_DETAILS";
		GET_CATEGORY = api + "GET_CATEGORY";
		GET_MALLFLOORLIST = api + "GET_MALLFLOORLIST";
		GET_SHOPBASEINFO_V2 = api + "GET_SHOPBASEINFO_V2";
		GET_SHOPNEWPRODUCTS_V2 = api + "GET_SHOPNEWPRODUCTS_V2";
		GET_SHOPCARDANDPROMOTIONS_V2 = api + "GET_SHOPCARDANDPROMOTIONS_V2";
		SHOPLIKE = api + "SHOPLIKE";
		FAV_SHOP = api + "FAV_SHOP";
		GET_MALL_CONFIG = api + "GET_MALL_CONFIG";
		UPLOAD_BEHAVIOR = api + "UPLOAD_BEHAVIOR";
		UPLOAD_GO_FORWARD = api + "UPLOAD_GO_FORWARD";
		LOGIN = api + "LOGIN";
		GET_GIFT_CATEGORY = api + "GET_GIFT_CATEGORY";
		GET_APP_ITEM_LOCATION = api + "GET_APP_ITEM_LOCATION";
		GET_HOME_PROMOTIONS = api + "GET_HOME_PROMOTIONS";
		GET_HOME_ITEMS = api + "GET_HOME_ITEMS";
		GET_GROUPON_AND_SALE = api + "GET_GROUPON_AND_SALE";
		CHECK_IN = api + "CHECK_IN";
		GET_USED_TIME = api + "GET_USED_TIME";
		UPLOAD_CRASH = api + "UPLOAD_CRASH";
	}

	/** Only pictures served from the app's own server are shown. */
	public static boolean getUrlWhiteList(String url) {
		// The url is compared with the base in force now, so after setApi the addresses of the
		// earlier base no longer pass. The match is a plain prefix.
		return url != null && url.startsWith(API);
	}
}
