/*
 * Shared helper, reached through getInstance, that binds home-screen widget views to values taken
 * from JSON. It sets ids, text, colors, images, sizes and click callbacks, and swallows most
 * failures so one bad field does not stop the rest of a widget from being built. The image setters
 * choose between a local drawable id and a download through DownImage, while setBackground fetches
 * with the Volley ImageLoader directly. The int constants are plain codes grouped by kind (action,
 * tab, location, template); the only state is the single shared instance.
 */
package com.garravio.brinotra.widget.home;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.DownImage;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import org.json.JSONObject;

public class HomeWidgetUtil  {
	
	/**
	 * Created on the first getInstance call; every later call returns this same object.
	 */
	public static HomeWidgetUtil instance;
	
	/**
	 * Codes repeat across groups (1 is SHOP_LIST, TAB_HOME, APP_LOCATION_SCROLL and TEMPLATE_ONE),
	 * so a value has meaning only together with the group the caller compares it against; some
	 * numbers, such as 23, 24, 31 and 33, are not assigned here.
	 */
	public static int SHOP_LIST = 1;
	public static int FOOD_LIST = 2;
	public static int GROUPON_LIST = 3;
	public static int PARK_LIST = 4;
	public static int VIP_CARD = 5;
	public static int ACTIVITIES_LIST = 6;
	public static int PREFERENTIAL_LIST = 7;
	public static int SALE_LIST = 8;
	public static int MOVIE_LIST = 9;
	public static int MAP = 10;
	public static int POINTS = 11;
	public static int GAME_LIST = 12;
	public static int SHOP_DETAILS = 13;
	public static int FOOD_DETAILS = 14;
	public static int GROUPON_DETAILS = 15;
	public static int PARK_DETAILS = 16;
	public static int ACTIVITIES_DETAILS = 17;
	public static int PREFERENTIAL_DETAILS = 18;
	public static int SALE_DETAILS = 19;
	public static int MOVIE_DETAILS = 20;
	public static int MORE = 21;
	public static int GAME_DETAILS = 22;
	public static int FILM_MASTER = 25;
	public static int SING_IN = 26;
	public static int RED_PACKET = 27;
	public static int LOGIN = 28;
	public static int SCORE_EXCHANGE_LIST = 29;
	public static int SCORE_EXCHANGE_DETAILS = 30;
	public static int FINSH_ACTIVITY=32;
	public static int MY_ACTIVITY_TICKET_LIST = 34;
	public static int MY_ACTIVITY_TICKET_DETAILS = 35;
	public static int MALL_BRIEF = 36;
	public static int STORE_VALUE_CAED = 37;
	public static int KEY_SERVICE = 38;
	public static int OPEN_NEW_WEBVIEW = 39;
	public static int PARK_PAYMENT = 40;
	public static int CONSUME_SCORE = 41;
	public static int CONSUMPTION_SCORE_LIST = 42;
	public static int PARK_SCORE_LIST = 43;
	public static int SCORE_QUEUE = 44;
	public static int NAVIGATION = 45;
	
	public static int GAME_PRIZE_DETAILS = 46;
	public static int GAME_PRIZE_LIST = 47;
	
	public static int REGISTER = 48;
	public static int OPEN_VIP_CARD = 49;
	public static int BIND_VIP_CARD = 50;
	public static int SHARE = 51;
	public static int USER_VIP_CARD = 52;
	public static int GET_PARK_BY_MAP = 53;
	public static int POINT_EXCHANGE = 54; // 积分兑换
	public static int PAY_PASSWORD = 55; // 积分兑换设置支付密码
	public static int MODIFY_INFO = 56; // 修改用户信息
	public static int USER_PROMOTION_TICKETS = 57; // 用户的电子券
	public static int USER_ACTIVITY_TICKETS = 58; // 用户的门票
	public static int USER_CASH_TICKETS = 59; // 电子现金券
	public static int USER_RAFFLE_TICKETS = 60; // 抽奖券
	public static int USER_SALE_ORDERS = 61; // 限时抢购
	public static int USER_PASSWORD_MODIFY = 62; // 修改密码
	public static int USER_FOLLOW_SHOP = 63; // 关注的商家
	public static int USER_PARK_BIND = 64; // 绑定停车卡
	public static int USER_PARK_PAY_LIST = 65; // 停车缴费记录
	public static int USER_FOOD_QUEUE_LIST = 66; // 我取的号码（排号点餐）
	public static int USER_FOOD_BOOK_LIST = 67; // 我的订单（预点餐）
	public static int USER_FOOD_MENU_LIST = 68; // 快速点菜

	public static int MESSAGE_CENTER = 69; // 信息中心
	public static int MALL_QA = 70;
	public static int SHARE_APP = 71; // APP推广
	public static int PARK_GET_CAR = 72; // 找车
	public static int QUEUE_FOOD_LIST = 73; // 排号
	public static int ALL_ITEM = 74; // 全部
	public static int MALL_ADDRESS_MAP = 75; // 商场或商家地址地图
	public static int LOOKING_FORWARD = 76; // 敬请期待
	public static int HOME_OPEN_WEB = 80; // 打开商场，APP其它链接或webView
	public static int OPEN_URL = 90; // 打开URL
	public static int GROUPON_ORDER_DETAIL = 91; // 团购订单详情
	public static int GROUPON_ORDER_LIST = 92; // 团购订单列表

	// APP首页
	public static int APP_DOWNLOAD = 100; //APP下载
	public static int WIFI_INTERNET = 101; //WIFI自助认证
	public static int LIFEHOUSE = 102; //生活家
	public static int QR_CODE = 103; //二维码
	public static int ACTIVITY_MAGAZINE = 104; //活动杂志
	public static int AUCTION_LIST = 105; //爱逛街拍卖
	public static int SHAKE = 106; //摇一摇
	public static int SMART_EYE = 107; //智慧眼
	public static int MY_PAGE = 108; //我的
	public static int ONE_KEY_WIFI = 109; //一键上网
	public static int SIGN = 110; //积分签到
	public static int MIXC_TIME = 111; //爱逛街
	public static int ACORN_MARKET = 112; //橡果集市
	public static int MALL_CHOOSE = 113; //切换商场
	public static int SERVICE = 114; //客服
	public static int AMUSEMENT = 115; //游乐

	public static int YOU_ZAN = 999; // 有赞
	
	// Tab ID
	public static int TAB_HOME = 1; // 首页
	public static int TAB_PREFERENTIAL = 2; // 优惠
	public static int TAB_ACTIVITIES = 3; // 活动
	public static int TAB_USER = 4; // 我的
	public static int TAB_MORE = 5; // 更多
	public static int TAB_MESSAGE = 6; // 消息
	public static int TAB_VIP = 7; // 会员
	public static int TAB_SERVICE = 8; // 服务
	public static int TAB_MOBILE_MALL = 9; // 微官网

	public static int TAB_SHOP_LIST = 10; // 商家列表
	public static int TAB_MAP = 11; // 地图
	public static int TAB_WIFI_INTERNET = 12; // WIFI
	public static int TAB_WAIT = 13; // 排号
	public static int TAB_FAVORITE = 14; // 您的订阅
	public static int TAB_GROUPON = 15; // 团购
	public static int TAB_PARK = 16; // 停车
	public static int TAB_TIME = 17; // 爱逛街
	public static int TAB_X_FRUIT = 18; // X果实
	public static int TAB_WEB = 19; //H5 webview
	
	// APP定位点
	public static int APP_LOCATION_SCROLL = 1; //首图轮播
	public static int APP_LOCATION_ITEM = 2; //图文混排
	public static int APP_LOCATION_GROUPON_AND_SALE = 3; //优惠
	public static int APP_LOCATION_WEB_VIEW = 7; //webView
	public static int BEACONS = 8; //iBeacons
	public static int APP_LOCATION_ACTIVITY_ITEM = 9; //图文混排
	public static int APP_LOACTION_MENU = 10; //菜单

	// APP组件模版
	public static int TEMPLATE_ONE = 1; //首图轮播 和 图文混排
	public static int TEMPLATE_TWO = 2; //优惠
	
	public static HomeWidgetUtil getInstance() {
		if (instance == null) {
			instance = new HomeWidgetUtil();
		}
		return instance;
	}
	
	/**
	 * Takes the string and does nothing with it, so calls to it produce no output.
	 */
	public static void println(String str) {
	}

	public void setId(View view, int id) {
		// Any exception from setId is discarded and the view keeps its previous id.
		try {
			view.setId(id);
		} catch (Exception e) {
			
		}
	}
	
	public void setText(TextView text, String textStr) {
		// Null or empty text hides the view; the other branch only sets text and never makes the
		// view visible again, so a view hidden by an earlier call stays GONE.
		if (TextUtils.isEmpty(textStr)) {
			text.setVisibility(View.GONE);
		} else {
			text.setText(textStr);
		}
	}
	
	public void setTextColor(TextView text, String color) {
		// An unparsable, empty or null color falls back to black instead of failing.
		try {
			text.setTextColor(Color.parseColor(color));
		} catch (Exception e) {
			text.setTextColor(Color.parseColor("#000000"));
		}
	}
	
	public void setBackgroundColor(View view, String color) {
		// Null, empty and the literal string "null" leave the background untouched.
		if (!TextUtils.isEmpty(color) && !color.equals("null")) {
			try {
				view.setBackgroundColor(Color.parseColor(color));
			} catch (Exception e) {
				// A parse failure is retried once with a leading '#', so "FF0000" becomes
				// "#FF0000"; if that also fails, the exception is not caught and reaches the
				// caller.
				color = "#" + color;
				view.setBackgroundColor(Color.parseColor(color));
			}
		}
	}
	
	public void setBackgroundResource(View view, int res) {
		view.setBackgroundResource(res);		
	}
	
	public void setImage(Context context, NetworkImageView image, int imgRes) {
		try {
			// A bad resource id or any other failure leaves the image unchanged.
			image.setImageDrawable(context.getResources().getDrawable(imgRes));
		} catch (Exception e) {
			
		}
	}
	
	public void setImage(Context context, ImageLoader mImageLoader, NetworkImageView imageView, String url, int DpH, int DpV) {
		
		// url must not be null, because indexOf runs before any try and would throw
		// NullPointerException; anything containing the site root URL is always downloaded, and
		// other values go through the checks below.
		if (url.indexOf(Constant.BRINOTRA_WEB_ROOT_URL) == -1) {
			// An empty url leaves the image as it is.
			if (TextUtils.isEmpty(url)) {
				
			} else {
				// a numeric url is a local drawable resource id
				try {
					// For example "123" is parsed and shown as a local drawable; a failure to show
					// it is swallowed inside setImage(int) and does not fall through to a
					// download, since only the NumberFormatException from parseInt reaches the
					// catch.
					int res = Integer.parseInt(url);
					setImage(context, imageView, res);
				} catch (Exception e) {
					try {
						// A non-numeric url is handed to DownImage, and any download error is
						// discarded.
						DownImage.getInstance(context).batchDownloadImg(mImageLoader, imageView, url, DpH, DpV, 3);
					} catch (Exception xe) {
						
					}
				}
			}
		} else {
			try {
				DownImage.getInstance(context).batchDownloadImg(mImageLoader, imageView, url, DpH, DpV, 3);
			} catch (Exception e) {

			}
		}
	}
	
	/**
	 * Same routing as the six-argument overload; defaultRes is used only when the url contains the
	 * root URL, which takes the DownImage overload with the extra arguments 1 and 100.
	 */
	public void setImage(Context context, ImageLoader mImageLoader, NetworkImageView imageView, int defaultRes, String url, int DpH, int DpV) {
		if (url.indexOf(Constant.BRINOTRA_WEB_ROOT_URL) == -1) {
			if (TextUtils.isEmpty(url)) {
				
			} else {
				// a numeric url is a local drawable resource id
				try {
					int res = Integer.parseInt(url);
					setImage(context, imageView, res);
				} catch (Exception e) {
					try {
						DownImage.getInstance(context).batchDownloadImg(mImageLoader, imageView, url, DpH, DpV, 3);
					} catch (Exception xe) {
						
					}
				}
			}
		} else {
			try {
				DownImage
				.getInstance(context)
				.batchDownloadImg(mImageLoader, imageView, defaultRes,
						url, DpH, DpV, 1, 100);
			} catch (Exception e) {

			}
		}
	}
	
	/**
	 * Passes avatarUrl straight to DownImage with no root-URL or numeric checks and no sizes;
	 * failures are discarded.
	 */
	public void setImage(Context context, ImageLoader mImageLoader, NetworkImageView imageView, String avatarUrl) {
		try {
			DownImage.getInstance(context).batchDownloadImg(mImageLoader, imageView, avatarUrl);
		} catch (Exception e) {
			
		}
	}
	
	public void setBackground(Context context, ImageLoader mImageLoader, final NetworkImageView imageView, String url, int DpH, int DpV) {
		// The 0 is forwarded with the sizes to Common.getFullImgURL to build the request URL.
		String imgUrl = Common.getFullImgURL(url, DpH, DpV, 0);
		
		try {
			// The image goes to the view's background rather than its image drawable; load errors
			// are ignored and leave the background as it was.
			mImageLoader.get(imgUrl, new ImageLoader.ImageListener(){

				@Override
				public void onErrorResponse(VolleyError arg0) {
					
				}

				@SuppressWarnings("deprecation")
				@Override
				public void onResponse(ImageLoader.ImageContainer arg0, boolean arg1) {
					// Volley calls onResponse immediately, with a null bitmap when the image is
					// not yet cached, and again once it loads, so the null check skips the empty
					// first call.
					if (arg0.getBitmap() != null) {
						// The one-argument BitmapDrawable constructor is deprecated, which is why
						// the method suppresses that warning.
						BitmapDrawable d = new BitmapDrawable(arg0.getBitmap());
						imageView.setBackgroundDrawable(d);
					}	
				}
				
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void setViewSize(View view, int DpH, int DpV) {
		// Replaces any existing layout params, margins included; width and height are taken as
		// pixels or as MATCH_PARENT/WRAP_CONTENT, not converted from dp.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DpH,DpV);
		view.setLayoutParams(lp);
	}
	
	public void setViewMargins(View view, int left, int top, int right, int bottom, int DpH, int DpV) {
		// Margins are pixels too, and because each call builds fresh params, a later setViewSize
		// or setViewWeight on the same view drops these margins.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DpH, DpV);
    	lp.setMargins(left, top, right, bottom);
    	view.setLayoutParams(lp);
	}
	
	/**
	 * DpH is the width and DpV the height; weight only distributes spare space along the
	 * parent's orientation.
	 */
	public void setViewWeight(View view, int DpH, int DpV, int weight) {
		// The int weight is widened to float; any earlier margins are lost because new params
		// replace the old ones.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DpH,DpV, weight);
		view.setLayoutParams(lp);
	}
	
	public void setClickListener(View view, final IClickListener clickListener, final JSONObject jsonObject) {
		// jsonObject is captured when the listener is set, so every click logs that same object
		// and passes it to clickListener; a null clickListener fails only when the view is
		// clicked.
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Common.println("======================= HomeWidgetUtil jsonObject: " + jsonObject);
				clickListener.clickListener(jsonObject);
			}
			
		});
	}
	
	/**
	 * Callback that receives the JSON object bound to the clicked view.
	 */
	public interface IClickListener {
		
		public void clickListener(JSONObject jsonObject);
	}
}
