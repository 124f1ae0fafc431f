/*
 * Shows one shop's membership card and the discounts tied to it. onCreate reads sid and mid from
 * the launching intent and builds the views, then getShopCardInfo posts sid to the card-details
 * endpoint. The response goes to getResult, which fills the card face, starts the background image
 * download and rebuilds the discount rows. The loading view's retry action and a login result in
 * onActivityResult both run getShopCardInfo again, so getResult must cope with being called
 * repeatedly on the same views. The header's right action leads a logged-in user to card
 * registration.
 */
package com.garravio.brinotra.shop.v3;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseActivity;
import com.garravio.brinotra.config.ReleaseConfig;
import com.garravio.brinotra.preferential.PreferentialDetailsActivityV3;
import com.garravio.brinotra.user.LoginActivity;
import com.garravio.brinotra.util.CheckCallback;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.DownImage;
import com.garravio.brinotra.util.WebAPI;
import com.garravio.brinotra.util.app.UserUtil;
import com.garravio.brinotra.widget.LoadingView;
import com.garravio.brinotra.widget.header.Header;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopVipCardActivity extends BaseActivity implements View.OnClickListener {

	private Header mHeader;
	private LinearLayout btngoBack;
	/**
	 * sid
	 */
	private int sid = -1;
	/**
	 * 商场
	 */
	private int mid = -1;
	private LoadingView mLoadingView;

	/**
	 * 会员卡背景
	 */
	private RelativeLayout vipCardCon;
	/**
	 * 商家名称
	 */
	private TextView txtCard_ShopName;
	/**
	 * 商场名称
	 */
	private TextView txtCard_MallName;
	/**
	 * 卡号
	 */
	private TextView txtCard_No;
	/**
	 * 未领取
	 */
	private TextView txtHaveNoCard;
	/**
	 * 会员姓名
	 */
	private TextView txtCard_UserName;
	/**
	 * 折扣标题
	 */
	private TextView txtVipCard_Title;
	/**
	 * 折扣描述
	 */
	private TextView txtVipCard_Des;

	/**
	 * Message what code that mHandler routes to getResult, taking the response string from the
	 * message bundle under "str".
	 */
	private final int GET_SHOPCARDINFO = 1;

	Bitmap bitmap;

	private String shopName;

	/**
	 * 折扣区域
	 */
	private LinearLayout discountlistCon;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.shop_vipcard);
		Intent intent = getIntent();

		// Both ids default to -1 when the extra is missing; only sid is sent with the card request
		// and forwarded when registering a card.
		sid = intent.getIntExtra("sid", -1);
		mid = intent.getIntExtra("mid", -1);
		setupViews();
		getShopCardInfo();
	}

	protected void setupViews() {

		mHeader = (Header) findViewById(R.id.header);

		vipCardCon = (RelativeLayout) findViewById(R.id.vipcard_con);

		txtCard_ShopName = (TextView) findViewById(R.id.shop_vipcard_shopname);
		txtCard_MallName = (TextView) findViewById(R.id.shop_vipcard_mallname);
		txtCard_UserName = (TextView) findViewById(R.id.shop_vipcard_username);
		txtCard_No = (TextView) findViewById(R.id.shop_vipcard_id);
		txtHaveNoCard = (TextView) findViewById(R.id.shop_vipcard_nocard);
		discountlistCon = (LinearLayout) findViewById(R.id.shop_vipcard_discountlistcon);

		txtVipCard_Title = (TextView) findViewById(R.id.shop_vipcard_title);
		txtVipCard_Des = (TextView) findViewById(R.id.shop_vipcard_description);
		btngoBack = (LinearLayout) findViewById(R.id.new_back);

		mHeader.setHeaderText(R.string.shop_vipcard_header_shop_vip);
		mHeader.setRightText(getResources().getString(
				R.string.shop_vipcard_header_get_for_free));

		mLoadingView = (LoadingView) findViewById(R.id.loadingpage);
		// Retrying after a failed load repeats the same request with the current sid.
		mLoadingView.setOnLoadFailClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getShopCardInfo();
			}
		});

		// The header's right action and the back layout both go to onClick, which tells them apart
		// by view id.
		mHeader.setRightClickListener(ShopVipCardActivity.this);
		btngoBack.setOnClickListener(ShopVipCardActivity.this);

	}

	protected void getShopCardInfo() {
		// Turns on the loading state; on success getResult hides the loading view, while a network
		// error only turns loading off and logs the message.
		mLoadingView.setShowLoading(true);

		Map<String, String> map = new HashMap<String, String>();
		map.put("sid", sid + "");
		WebAPI.getInstance(this).requestPost(Constant.SHOP_VIPCARD_DETAILS,
				map, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						getResult(response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mLoadingView.setShowLoading(false);
						Common.println("error:" + error.getMessage()); // 请求失败
					}
				});
	}

	/**
	 * Parses the card-details JSON by the code from CheckCallback: 1 fills the card, -1 turns
	 * loading off, and -2 shows the server message on the loading view; any other value changes
	 * nothing else. A missing required key throws JSONException, which is only printed, so views
	 * set before that key keep their new values.
	 */
	protected void getResult(String json) {
		mLoadingView.setVisibility(View.GONE);

		try {

			JSONObject jObj = new JSONObject(json);

			int result = CheckCallback.checkHttpResult(
					ShopVipCardActivity.this, jObj);
			if (result == 1) {
				JSONObject jCard = jObj.getJSONObject("d");

				// The background image URL comes from "p" inside "d", while the discount rows come
				// from the top-level "p" array; optString gives "" when the key is absent, and an
				// empty URL skips the download.
				url = jCard.optString("p");

				// 获取商家名
				txtCard_ShopName.setText(jCard.getString("sn"));
				txtCard_MallName.setText(jCard.getString("mn"));

				String iCardNo = jCard.getString("cn");
				System.out.println("iCardNo:" + iCardNo);
				// An empty or non-positive card number means the user has no card yet: a
				// placeholder number, the not-received label and the header's get-card action are
				// shown. For "cn" = "123" the card shows NO.123, the member name and the
				// background from "bc". The action is then made INVISIBLE, so the header keeps its
				// layout.
				if (!TextUtils.isEmpty(iCardNo)) {
					if (Integer.valueOf(iCardNo) <= 0) {
						txtCard_No.setText("NO.00000000");
						txtCard_UserName.setText("");
						txtHaveNoCard.setVisibility(View.VISIBLE);
						mHeader.setRightVisibility(View.VISIBLE);
					} else {
						txtCard_No.setText("NO." + iCardNo);
						txtCard_UserName
								.setText(getResources().getString(
										R.string.shop_vipcard_name)
										+ jCard.getString("n"));

						Common.setSelectedVipCardBg(jCard.getString("bc"),
								vipCardCon);

						txtHaveNoCard.setVisibility(View.GONE);
						mHeader.setRightVisibility(View.INVISIBLE);
					}
				} else {
					txtCard_No.setText("NO.00000000");
					txtCard_UserName.setText("");
					txtHaveNoCard.setVisibility(View.VISIBLE);
					mHeader.setRightVisibility(View.VISIBLE);
				}

				downCardBGImage(url);
				txtVipCard_Title.setText(jCard.getString("dc"));
				txtVipCard_Des.setText(jCard.getString("d"));

				// 折扣的商品列表
				JSONArray jDiscountList = jObj.getJSONArray("p");
				// Clearing first keeps rows from piling up when getResult runs again after a retry
				// or a login.
				discountlistCon.removeAllViews();
				if (jDiscountList != null && jDiscountList.length() > 0) {
					for (int i = 0; i < jDiscountList.length(); i++) {

						final JSONObject discountModel = jDiscountList
								.getJSONObject(i);

						// Captured as final so that each row's click opens the details page for
						// its own product id.
						final int pid = discountModel.getInt("pid");

						TextView txtView = new TextView(this);
						txtView.setText(discountModel.getString("pn"));

						txtView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
								R.drawable.right_style, 0);
						txtView.setCompoundDrawablePadding(5);
						txtView.setSingleLine(true);

						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);
						lp.setMargins(0, 15, 0, 15);
						txtView.setLayoutParams(lp);
						txtView.setGravity(Gravity.CENTER_VERTICAL);
						txtView.setTextSize(15);
						txtView.setTextColor(getResources().getColor(
								R.color.dark_grey_text));
						txtView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								
								Intent intent = null;
								
								if(ReleaseConfig.isOldPreferential(ShopVipCardActivity.this)) {
									intent = new Intent(ShopVipCardActivity.this,
											PreferentialDetailsActivityV3.class);
								} else {
									intent = new Intent(ShopVipCardActivity.this,
											PreferentialDetailsActivityV3.class);
								}
								
								intent.putExtra("pid", pid);
								startActivity(intent);
							}
						});

						// The list was cleared above, so a reload after a result of 1000 shows
						// it once.
						discountlistCon.addView(txtView);

						// Separators go only between rows: three discounts give rows at i = 0, 1
						// and 2, with separators after 0 and 1.
						if (i + 1 < jDiscountList.length()) {
							ImageView splitline = new ImageView(this);
							splitline.setLayoutParams(new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.FILL_PARENT, 1));
							splitline.setBackgroundColor(getResources()
									.getColor(R.color.splitlinecolor));
							discountlistCon.addView(splitline);
						}

					}

					discountlistCon.setVisibility(View.VISIBLE);
				} else {
					// An empty array hides the whole discount area.
					discountlistCon.setVisibility(View.GONE);
				}

			} else if (result == -1) {
				mLoadingView.setShowLoading(false);
			} else if (result == -2) {
				mLoadingView.setMessage(CheckCallback.getMessage(this, jObj));
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取会员卡背景图片
	 * 
	 * @param uri
	 */
	public void downCardBGImage(String uri) {
		// The requested size is the card container's current width and height. A successful bitmap
		// replaces the container's background, and errors are ignored, so the earlier background
		// stays.
		if (!TextUtils.isEmpty(uri)) {

			int widthpx = vipCardCon.getWidth();
			int heightpx = vipCardCon.getHeight();

			DownImage.getInstance(this).singleDownloadImg(uri, widthpx,
					heightpx, new ImageLoader.ImageListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
						}

						@Override
						public void onResponse(ImageLoader.ImageContainer response,
								boolean isImmediate) {
							if (response.getBitmap() != null) {
								vipCardCon
										.setBackgroundDrawable(new BitmapDrawable(
												response.getBitmap()));
							}
						}
					});
		}
	}

	/**
	 * Background image URL from the most recent successful response.
	 */
	private String url = "";

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any returning activity that reports a login result triggers a reload, whatever the
		// request code.
		if (resultCode == LoginActivity.RESULT_LOGIN) {
			getShopCardInfo();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.new_share) {
			// When the user is not logged in, the click does nothing. When logged in,
			// RegisterVipCardActivity receives sid and the shop name currently shown, and is
			// started with request code 1000.
			if (UserUtil.isLogin(this)) {// 跳转领卡
				Intent intent2 = new Intent(this,
						RegisterVipCardActivity.class);
				intent2.putExtra("sid", sid);
				intent2.putExtra("shopName", txtCard_ShopName.getText()
						.toString());
				startActivityForResult(intent2, 1000);
			}
		} else if (v.getId() == R.id.new_back) {
			finish();
		}
	}

	/**
	 * For GET_SHOPCARDINFO the sender must put the raw response JSON in the message bundle under
	 * "str", because it is passed straight to getResult.
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle bd = msg.getData();
			switch (msg.what) {
			case GET_SHOPCARDINFO:
				getResult(bd.getString("str"));
				break;
			case PHOTO:
				if (bitmap != null) {
				}
				break;
			default:
				break;
			}
		}
	};
	private final int PHOTO = 2;
}
