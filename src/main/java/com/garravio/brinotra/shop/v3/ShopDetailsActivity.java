/*
 * Shows one shop's detail screen. The shop id comes from the launching intent under "sid", and a
 * ShopDeatilPresenter built for that id is attached to this activity as its ShopDeatilView.
 * initData asks the presenter for base info, new products, and cards and promotions, which the
 * overridden view methods updateBaseInfo, showNewProducts and showCardAndPromotions put on screen.
 * updateBaseInfo fills the fields that later clicks read, such as name, floor, coordinates and
 * share links, so buttons pressed before it has run use null, empty or zero values. likeShop and
 * favShop flip the like and favourite state only on a successful answer; a like sets a
 * SHOP_DETAILS result at once, and a changed favourite is reported with RESET_FOLLOW when the user
 * leaves.
 */
package com.garravio.brinotra.shop.v3;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garravio.brinotra.R;
import com.garravio.brinotra.comment.CommentActivityV2;
import com.garravio.brinotra.comment.CommentFallActivity;
import com.garravio.brinotra.config.ReleaseConfig;
import com.garravio.brinotra.db.MallConfigDB;
import com.garravio.brinotra.entity.CardAndPromotionApiEntity;
import com.garravio.brinotra.entity.DisclistEntity;
import com.garravio.brinotra.entity.NewProductApiEntity;
import com.garravio.brinotra.entity.ShopDeatilApiEntity;
import com.garravio.brinotra.entity.ShopDeatilEntity;
import com.garravio.brinotra.entity.ShopDeatilTags;
import com.garravio.brinotra.food.FoodMenuActivityV2;
import com.garravio.brinotra.food.FoodScheduledActivity;
import com.garravio.brinotra.fragment.IFragmentCallBack;
import com.garravio.brinotra.groupon.DetailsActivity_v2;
import com.garravio.brinotra.groupon.GrouponDetailsActivity;
import com.garravio.brinotra.map.MapActivity;
import com.garravio.brinotra.map.StartPathPlanningActivity;
import com.garravio.brinotra.map.MapPoint;
import com.garravio.brinotra.preferential.PreferentialDetailsActivityV3;
import com.garravio.brinotra.shop.v3.adapter.ShopDetailsPhotoAdapter;
import com.garravio.brinotra.shop.v3.presenter.ShopDeatilPresenter;
import com.garravio.brinotra.shop.v3.views.ShopDeatilView;
import com.garravio.brinotra.sns.SNSFragmentActivity;
import com.garravio.brinotra.sns.SNSUtil;
import com.garravio.brinotra.user.action.UserActions;
import com.garravio.brinotra.util.CheckCallback;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.DownImage;
import com.garravio.brinotra.util.SystemInfoUtil;
import com.garravio.brinotra.util.app.UserUtil;
import com.garravio.brinotra.util.app.WsgclfUtil;
import com.garravio.brinotra.webview.NewWebViewActivity;
import com.garravio.brinotra.widget.AutoNewlineView;
import com.garravio.brinotra.widget.EllipsizingTextView;
import com.garravio.brinotra.widget.LoadingView;
import com.garravio.brinotra.widget.ViewPagerInScrollView;
import com.garravio.brinotra.widget.header.Header;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ResourceAsColor")
public class ShopDetailsActivity extends SNSFragmentActivity implements
		View.OnClickListener, IFragmentCallBack, ShopDeatilView {
	/**
	 * Result code set by likeShop, carrying the shop id under "sid" and the new like state under
	 * "like".
	 */
	public final static int SHOP_DETAILS = 5;
	/**
	 * Result code used on leaving after an odd number of successful favourite toggles.
	 */
	public static int RESET_FOLLOW = 100;
	/**
	 * Intent extra key for the shop id; the same "sid" key is also used when this screen starts
	 * other screens.
	 */
	private final static String SHOP_ID_KEY = "sid";
	private int shopID;
	/**
	 * Share targets filled by initShareData from the shop entity and handed to share() by the
	 * forward button; they stay null until updateBaseInfo has succeeded.
	 */
	private String sina;
	private String shareUrl;
	private String weixin;
	private String QQUrl;
	/**
	 * Social share service; onActivityResult passes results to its SSO handler for the returning
	 * request code.
	 */
	private UMSocialService mController;
	private ImageLoader mImageLoader;
	private LoadingView loadingpage;
	private TextView shopdetails_name_v2, shopdetails_category_v2;
	private TextView shopdetails_avgprice_v2;
	private LinearLayout shopdetails_score_lin_v2,
			shopdetails_like_score_lin_v2, shopdetails_like_lin_v2;
	private TextView shopdetails_score_v2;
	private ImageView shopdetails_shopicon_v2;
	private NetworkImageView shopImgBg;
	/**
	 * Banner image size, set in initView to the screen width and half of it.
	 */
	private int imgBgWidth, imgBgHeight;
	private ImageView common_footer_details_like_img_v2;
	private LinearLayout shopdetails_telephone_v2_lin;
	private TextView shopdetails_telephone_v2;
	private TextView shopdetails_address_v2;
	private LinearLayout shopdetails_bookcon_v2;

	private EllipsizingTextView shopdetails_description_v2;
	private LinearLayout shopdetails_discountlist_layout_v2;
	private LinearLayout shopdetails_discountlist_v2;
	private LinearLayout shopdetails_description_layout_v2,
			shopdetails_shopimg_layout_v2;
	private LinearLayout common_footer_details_comment_layout_v2,
			common_footer_details_like_layout_v2;
	private TextView common_footer_details_comment_v2;
	private ImageView common_footer_details_fav_image_v2;
	private TextView shopdetails_btnqueue_txt, shopdetails_btnbook_txt,
			shopdetails_ordering_txt;// 排队、预约
	private TextView common_footer_details_like_v2;
	private LinearLayout common_footer_details_fav_v2;
	private LinearLayout common_footer_details_forward_v2;// 转发
	private AutoNewlineView shopdetails_tag_view;
	private LinearLayout shopdetails_tag_layout;
	private View common_like;
	private TextView common_like_text;
	private LinearLayout shopdetails_shopimg_cursor_v2;
	/**
	 * Set once by getCommentFragment and stays null when the mall shows neither scores nor
	 * comments, which is why every use of it is null-checked.
	 */
	private CommentFragment commentFragment;
	private Header header;
	/**
	 * Like count as last shown; showLikeShopAnimation re-reads it from the footer text before
	 * changing it.
	 */
	private int iLikeCount;
	private String strDescription;
	/**
	 * True while the description is collapsed to five lines; each tap on the description flips it.
	 */
	private boolean descriptionFlag = true;

	private ShopDeatilPresenter presenter;
	private ViewPagerInScrollView mShopdetailsViewPager;
	private ShopDetailsPhotoAdapter photoAdapter;
	private LinearLayout shopdetailsIconcardLayout;
	private TextView shopdetailsPromotion;
	private TextView shopLikeNumber;
	private TextView showText;
	private ImageView shopdetails_vip_icon;
	private String strShopName;

	/**
	 * Starts this screen with only the shop id, so the hq, hb, hm and stsd extras are absent and
	 * read as 0 and null in onCreate.
	 */
	public static void luachShopActivity(Activity context, int shopId) {
		final Intent intent = new Intent(context, ShopDetailsActivity.class);
		intent.putExtra(SHOP_ID_KEY, shopId);
		context.startActivity(intent);
	}

	/**
	 * The presenter is bound to the shop id, so shopID must be read from the intent before this
	 * runs.
	 */
	private void initializePresenter() {
		presenter = new ShopDeatilPresenter(shopID);
		presenter.attachView(this);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_shopdetails_v5);
		Intent intent = getIntent();
		// A missing extra gives shop id 0.
		shopID = intent.getIntExtra(SHOP_ID_KEY, 0);
		System.out.println("-------------asmith----- shopId-" + shopID);
		initializePresenter();
		// Optional launcher flags; a value of 1 forces the queue, booking or ordering button on,
		// whatever the server sends. Absent flags read as 0 and overwrite the field defaults of
		// -1.
		hq = intent.getIntExtra("hq", 0);
		hb = intent.getIntExtra("hb", 0);
		hm = intent.getIntExtra("hm", 0);
		stsd = intent.getStringExtra("stsd");
		mController = UMServiceFactory.getUMSocialService("com.umeng.share",
				RequestType.SOCIAL);
		Common.println("shopID == " + shopID);

		mImageLoader = DownImage.getInstance().getImageLoader();
		// Views must be looked up before initData, because the view methods write straight into
		// them.
		initView();

		initData();

		// The comment fragment is attached only when the mall config shows shop scores or
		// comments; otherwise the footer comment button is hidden and its count is never filled.
		if ((new MallConfigDB(this)).getMallConfig().isShowShopScore()
				|| (new MallConfigDB(this)).getMallConfig()
						.isShowShopComment()) {
			getCommentFragment();
		} else {
			common_footer_details_comment_layout_v2.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Fires the three presenter requests; it is also the retry action when the loading view's
	 * failure state is tapped.
	 */
	public void initData() {
		presenter.getShopBaseInfo();
		presenter.getNewProducts();
		presenter.getCardAndPromotions();
	};

	protected void onRestart() {
		super.onRestart();
		SystemInfoUtil.closeBoard(this);
	}

	private void initView() {
		header = (Header) findViewById(R.id.header);
		// Mall 97 labels the screen as a brand detail, and further down its promotion heading as
		// brand activity; other malls use the shop wording.
		if (Common.checkMall(this) == 97) {
			header.setHeaderText(R.string.shop_shopdetails_v5_header_text_brand_detail);
		} else {
			header.setHeaderText(R.string.shop_shopdetails_v5_header_text_shop_detail);
		}
		
		header.setRightText(getResources().getString(R.string.shop_shopdetails_v5_map));
		// The same mid "63" check in the new_share branch of onClick picks path planning over the
		// map.
		if (Common.getMid(this).equals("63")) {
			header.setRightText(getResources().getString(R.string.shop_shopdetails_v5_go_there));
		}
		shopdetails_name_v2 = (TextView) findViewById(R.id.shopdetails_name_v2);
		shopdetails_category_v2 = (TextView) findViewById(R.id.shopdetails_category_v2);
		shopdetails_avgprice_v2 = (TextView) findViewById(R.id.shopdetails_avgprice_v2);
		shopdetails_score_v2 = (TextView) findViewById(R.id.shopdetails_score_v2);
		shopdetails_score_lin_v2 = (LinearLayout) findViewById(R.id.shopdetails_score_lin_v2);
		shopdetails_like_lin_v2 = (LinearLayout) findViewById(R.id.shopdetails_like_lin_v2);
		shopdetails_score_line_v2 = findViewById(R.id.shopdetails_score_line_v2);
		shopdetails_like_score_lin_v2 = (LinearLayout) findViewById(R.id.shopdetails_like_score_lin_v2);
		shopdetails_shopicon_v2 = (ImageView) findViewById(R.id.shopdetails_shopicon_v2);
		shopImgBg = (NetworkImageView) findViewById(R.id.shop_img_bg);
		shopdetails_vip_icon = (ImageView) findViewById(R.id.shopdetails_vip_icon);
		common_footer_details_like_img_v2 = (ImageView) findViewById(R.id.common_footer_details_like_img_v2);
		shopdetails_telephone_v2_lin = (LinearLayout) findViewById(R.id.shopdetails_telephone_v2_lin);
		shopdetails_telephone_v2 = (TextView) findViewById(R.id.shopdetails_telephone_v2);
		shopdetails_address_v2 = (TextView) findViewById(R.id.shopdetails_address_v2);
		shopdetails_bookcon_v2 = (LinearLayout) findViewById(R.id.shopdetails_bookcon_v2);
		shopdetails_discountlist_v2 = (LinearLayout) findViewById(R.id.shopdetails_discountlist_v2);
		shopdetails_discountlist_layout_v2 = (LinearLayout) findViewById(R.id.shopdetails_discountlist_layout_v2);
		shopdetails_description_layout_v2 = (LinearLayout) findViewById(R.id.shopdetails_description_layout_v2);
		shopdetails_shopimg_layout_v2 = (LinearLayout) findViewById(R.id.shopdetails_shopimg_layout_v2);
		shopdetails_description_v2 = (EllipsizingTextView) findViewById(R.id.shopdetails_description_v2);
		common_footer_details_comment_layout_v2 = (LinearLayout) findViewById(R.id.common_footer_details_comment_layout_v2);
		common_footer_details_like_layout_v2 = (LinearLayout) findViewById(R.id.common_footer_details_like_layout_v2);
		common_footer_details_comment_v2 = (TextView) findViewById(R.id.common_footer_details_comment_v2);

		shopdetails_btnqueue_txt = (TextView) findViewById(R.id.shopdetails_btnqueue_txt);
		shopdetails_btnbook_txt = (TextView) findViewById(R.id.shopdetails_btnbook_txt);
		shopdetails_ordering_txt = (TextView) findViewById(R.id.shopdetails_ordering_txt);

		common_footer_details_like_v2 = (TextView) findViewById(R.id.common_footer_details_like_v2);
		common_footer_details_fav_v2 = (LinearLayout) findViewById(R.id.common_footer_details_fav_v2);
		common_footer_details_forward_v2 = (LinearLayout) findViewById(R.id.common_footer_details_forward_v2);
		shopdetails_tag_layout = (LinearLayout) findViewById(R.id.shopdetails_tag_layout);
		shopdetails_tag_view = (AutoNewlineView) findViewById(R.id.shopdetails_tag_view);

		common_like = findViewById(R.id.common_like);
		common_like_text = (TextView) findViewById(R.id.common_like_text);
		shopLikeNumber = (TextView) findViewById(R.id.shop_like_number);
		common_footer_details_fav_image_v2 = (ImageView) findViewById(R.id.common_footer_details_fav_image_v2);
		shopdetails_shopimg_cursor_v2 = (LinearLayout) findViewById(R.id.shopdetails_shopimg_cursor_v2);
		shopdetailsIconcardLayout = (LinearLayout) findViewById(R.id.shopdetails_iconcard_layout);
		mShopdetailsViewPager = (ViewPagerInScrollView) findViewById(R.id.shopdetails_shopimg_viewpager_v2);

		shopdetailsPromotion = (TextView) findViewById(R.id.shopdetails_promotion);
		showText = (TextView) findViewById(R.id.goods_show_text);

		if (Common.checkMall(this) == 97) {
			shopdetailsPromotion.setText(R.string.shop_shopdetails_v5_brand_activity);
		} else {
			shopdetailsPromotion.setText(R.string.shop_shopdetails_v5_promotion_activity);
		}

		if (WsgclfUtil.isWsgclfByMid(this)) {
			common_footer_details_fav_v2.setVisibility(View.GONE);
		}

		loadingpage = (LoadingView) findViewById(R.id.loadingpage);
		loadingpage.setOnLoadFailClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				initData();
			}
		});

		loadingpage.setShowLoading(true);
		// 图片控件适配
		imgBgWidth = Common.getWidth(this);
		// The banner keeps a 2:1 ratio: a 1080 px wide screen gives a 1080 × 540 image, cropped to
		// fill.
		imgBgHeight = imgBgWidth / 2;
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				imgBgWidth, imgBgHeight);
		shopImgBg.setLayoutParams(lp);
		shopImgBg.setScaleType(ImageView.ScaleType.CENTER_CROP);

		// Event
		header.setRightClickListener(this);
		header.setLeftClickListener(this);
		// The queue, booking and ordering buttons get this listener later, in updateBaseInfo, once
		// their visibility is known.
		shopdetails_description_v2.setOnClickListener(this);
		common_footer_details_comment_layout_v2.setOnClickListener(this);
		common_footer_details_like_layout_v2.setOnClickListener(this);
		common_footer_details_fav_v2.setOnClickListener(this);
		common_footer_details_forward_v2.setOnClickListener(this);

	}

	/**
	 * Handles every click routed to this activity by view id. Comment, like and favourite act only
	 * when UserUtil.isLogin returns true.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.common_footer_details_comment_layout_v2) {
			if (UserUtil.isLogin(this)) {
				Intent intent = new Intent(ShopDetailsActivity.this,
						CommentActivityV2.class);
				// strShopName is still null if base info has not arrived. Request code 10000 makes
				// onActivityResult refresh the comment list when this screen returns.
				intent.putExtra("shopName", strShopName);
				intent.putExtra("sid", shopID);
				intent.putExtra("tag", 1);
				startActivityForResult(intent, 10000);
			}
		} else if (v.getId() == R.id.common_footer_details_like_layout_v2) {
			if (UserUtil.isLogin(this)) {
				// The current state is passed as it is; hasLiked itself flips only in likeShop
				// after a successful answer.
				presenter.likeShop(hasLiked);
			}
		} else if (v.getId() == R.id.common_footer_details_fav_v2) {
			if (UserUtil.isLogin(this)) {
				presenter.favShop(hasFaved);
			}
		} else if (v.getId() == R.id.common_footer_details_forward_v2) {
			// The share is logged as a user action before share() is called with the links from
			// initShareData.
			Common.uploadBehavior(getApplicationContext(),
					UserActions.UserActionEnum.ShopDetailShared, getLocalClassName());
			share(sina, weixin, shareUrl, QQUrl, SNSUtil.SHOP, shopID + "",
					strShopName, UserActions.UserActionEnum.ShopDetailShared);
		} else if (v.getId() == R.id.shopdetails_description_v2) {
			// Expanding removes the ellipsis and the line limit so the whole text shows, and the
			// arrow drawable switches to top_style. Collapsing restores END ellipsis with at most
			// five lines and the bottom_style arrow.
			if (descriptionFlag) {
				descriptionFlag = false;
				shopdetails_description_v2.setEllipsize(null);
				shopdetails_description_v2.setSingleLine(false);
				shopdetails_description_v2.setCompoundDrawablesWithIntrinsicBounds(
						0, 0, 0, R.drawable.top_style);
			} else {
				descriptionFlag = true;
				shopdetails_description_v2.setEllipsize(TextUtils.TruncateAt.END);
				shopdetails_description_v2.setSingleLine(false);
				shopdetails_description_v2.setMaxLines(5);
				shopdetails_description_v2.setCompoundDrawablesWithIntrinsicBounds(
						0, 0, 0, R.drawable.bottom_style);
			}
		} else if (v.getId() == R.id.new_back) {
			// isReset is true only after an odd number of successful favourite toggles, so an
			// unchanged state sends no result. "count" is 1 when the shop is now favourited and -1
			// when it is not.
			if (isReset) {
				Intent intent = new Intent();
				intent.putExtra("count", hasFaved ? 1 : -1);
				setResult(RESET_FOLLOW, intent);
			}
			finish();
		} else if (v.getId() == R.id.new_share) {
			if (Common.getMid(this).equals("63")) {
				startGotoActivity();
			} else {
				startMapActivity();
			}

		} else if (v.getId() == R.id.shopdetails_btnqueue_txt) {
			// The queue page is a web page that takes the shop id as a query parameter.
			Intent intent = new Intent(this, NewWebViewActivity.class);
			String url = Constant.APP_LAPP_URL + "Food/LineUp?shopid="
					+ shopID;
			intent.putExtra("url", url);
			startActivity(intent);
		} else if (v.getId() == R.id.shopdetails_btnbook_txt) {
			Intent intent = new Intent(this, FoodScheduledActivity.class);
			intent.putExtra("sid", shopID);
			intent.putExtra("shopName", strShopName);
			startActivity(intent);
		} else if (v.getId() == R.id.shopdetails_ordering_txt) {
			Intent intent = new Intent(this, FoodMenuActivityV2.class);
			intent.putExtra("sid", shopID);
			intent.putExtra("shopName", strShopName);
			startActivity(intent);
		}
	}

	/**
	 * Back does the same as the new_back click: report a changed favourite state, then finish.
	 * Other keys return false and get no handling here.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isReset) {
				Intent intent = new Intent();
				intent.putExtra("count", hasFaved ? 1 : -1);
				setResult(RESET_FOLLOW, intent);
			}
			finish();
			return true;
		}
		return false;
	}

	/**
	 * Mall-specific like display. Common.getMid() 188 hides the like rows in the shop info, and 44
	 * also hides the footer like button. Every other mall shows the footer like icon in its liked
	 * or unliked form; for 188 and 44 the icon is not touched.
	 */
	private void differShop(boolean hasLiked) {
		switch (Common.getMid()) {

		case 188:
			this.shopdetails_like_lin_v2.setVisibility(View.GONE);
			this.shopdetails_like_score_lin_v2.setVisibility(View.GONE);
			break;

		case 44:
			this.common_footer_details_like_layout_v2.setVisibility(View.GONE);
			this.shopdetails_like_lin_v2.setVisibility(View.GONE);
			this.shopdetails_like_score_lin_v2.setVisibility(View.GONE);
			break;
		default:
			if (hasLiked) {
				common_footer_details_like_img_v2
						.setImageResource(R.drawable.ic_bottom_like_pressed);
			} else {
				common_footer_details_like_img_v2
						.setImageResource(R.drawable.ic_bottom_like);
			}
			break;
		}
	}

	/**
	 * At most two discount badges are drawn, whatever the list length; the first gets the
	 * bg_ee3535 colour resource and the second bg_fab900. Each text is cn, then d, then the
	 * discount string.
	 */
	private void showDisclist(List<DisclistEntity> disclis) {
		if ((disclis != null) && (!disclis.isEmpty())) {
			shopdetailsIconcardLayout.setVisibility(View.VISIBLE);
			for (int i = 0; i < disclis.size(); i++) {
				DisclistEntity disclistEntity = disclis.get(i);
				if (i < 2) {
					View item = getViewByLayoutId(R.layout.shopdetails_disclist_text);
					TextView tv = (TextView) item
							.findViewById(R.id.disclist_text);
					tv.setText(disclistEntity.getCn() + disclistEntity.getD()
							+ getResources().getString(R.string.shop_shopdetails_v5_discount));
					Common.println("shopdetailsIconcardLayout  i " + i);
					if ((i % 2) == 0) {
						tv.setBackgroundColor(getResources().getColor(
								R.color.bg_ee3535));
					} else {
						tv.setBackgroundColor(getResources().getColor(
								R.color.bg_fab900));
					}
					shopdetailsIconcardLayout.addView(item);
				}
			}
		}
	}

	/**
	 * One inflated tag view is added per list entry; a null or empty list hides the whole tag row.
	 */
	private void showTags(List<ShopDeatilTags> tagList) {
		if (tagList != null && !tagList.isEmpty()) {
			for (int i = 0; i < tagList.size(); i++) {
				View view = LayoutInflater.from(this).inflate(
						R.layout.shop_tag_text_bg, null);
				TextView tv = (TextView) view.findViewById(R.id.tag_text);
				tv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
				shopdetails_tag_view.addView(view);
			}
		} else {
			shopdetails_tag_layout.setVisibility(View.GONE);
		}
	}

	/**
	 * Copies share links, average price, score and name into fields that clicks and the rest of
	 * updateBaseInfo read.
	 */
	private void initShareData(ShopDeatilEntity model) {
		sina = model.getSr();
		shareUrl = model.getWu();
		weixin = model.getWr();
		QQUrl = model.getAu();
		dbAvgprice = model.getPct();
		// A missing or empty score counts as 0, which updateBaseInfo shows as "--". Any other
		// value must be a numeric string, or it throws here and stops the rest of updateBaseInfo.
		dbScore = TextUtils.isEmpty(model.getScore()) ? 0 : Double.parseDouble(model.getScore());
		strShopName = model.getN();
	}

	@Override
	public void updateBaseInfo(ShopDeatilApiEntity entity) {
		loadingpage.setVisibility(View.GONE);
		if (entity.getM() != 1) {
			loadingpage.setMessage(CheckCallback.getMessage(entity.getM()));
		} else {
			// hasLiked is assigned inside the argument, so differShop and later taps see the same
			// value.
			differShop(hasLiked = entity.getL() == 1);
			hasFaved = entity.getF() == 1;
			if (hasFaved) {
				common_footer_details_fav_image_v2
						.setImageResource(R.drawable.ic_bottom_faver_pressed);
			} else {
				common_footer_details_fav_image_v2
						.setImageResource(R.drawable.ic_bottom_faver);
			}

			iLikeCount = entity.getLc();
			// A count of 0 or less leaves the footer blank, while the label by the name shows "0".
			if (iLikeCount > 0) {
				common_footer_details_like_v2.setText("" + iLikeCount);
				shopLikeNumber.setText("" + iLikeCount);
			} else {
				common_footer_details_like_v2.setText("");
				shopLikeNumber.setText("0");
			}

			ShopDeatilEntity shopDeatilEntity = entity.getD();
			// Coordinates kept for the point that startGotoActivity builds for path planning.
			ptX = (float) shopDeatilEntity.getDx();
			ptY = (float) shopDeatilEntity.getDy();
			showTags(shopDeatilEntity.getTags());
			showDisclist(shopDeatilEntity.getDisclist());
			// Must run before strShopName, dbAvgprice and dbScore are used below.
			initShareData(shopDeatilEntity);
			// st equal to 1 hides the VIP icon; any other value shows it.
			if ((shopDeatilEntity.getSt() == 1)) {
				shopdetails_vip_icon.setVisibility(View.GONE);
			} else {
				shopdetails_vip_icon.setVisibility(View.VISIBLE);
			}
			// The fragment was created in onCreate before the name was known, so the name is
			// handed over here.
			if (commentFragment != null) {
				commentFragment.setShopName(shopDeatilEntity.getN());
			}

			// Floor id and name feed the map and path planning screens and are empty strings until
			// this point.
			strFloorID = shopDeatilEntity.getFid() + "";
			strFloorName = shopDeatilEntity.getF();
			shopdetails_name_v2.setText(strShopName);
			shopdetails_category_v2.setText(shopDeatilEntity.getCn());

			String bn = "";
			if (!TextUtils.isEmpty(shopDeatilEntity.getBn())) {
				bn = shopDeatilEntity.getBn() + "";
			}
			// t chooses the products heading: 1 for new products, 2 for top selling; any other
			// value leaves the layout's text.
			if (shopDeatilEntity.getT() == 1) {
				showText.setText(R.string.shop_shopdetails_v5_new_products_show);
			} else if (shopDeatilEntity.getT() == 2) {
				showText.setText(R.string.shop_shopdetails_v5_top_selling);
			}

			// Mall 72 shows the per-capita price only when t is 2. Elsewhere any price above 0
			// shows, so 35.0 gives the per-capita label followed by "35.0".
			if (Common.getMid() == 72) {
				if (shopDeatilEntity.getT() != 2) {
					shopdetails_avgprice_v2.setVisibility(View.GONE);
				} else {
					if (dbAvgprice > 0) {
						shopdetails_avgprice_v2
								.setText(getResources().getString(R.string.shop_shopdetails_v5_per_capita)
										+ dbAvgprice);
					} else {
						shopdetails_avgprice_v2.setVisibility(View.GONE);
					}
				}
			} else {
				if (dbAvgprice > 0) {
					shopdetails_avgprice_v2.setText(getResources().getString(R.string.shop_shopdetails_v5_per_capita)
							+ dbAvgprice);
				} else {
					shopdetails_avgprice_v2.setVisibility(View.GONE);
				}
			}

			// With scores turned off in the mall config, the score divider and row are hidden
			// whatever the value. Otherwise a score of 4.5 shows "4.5" and 0 shows "--".
			if (dbScore > 0.0) {
				if (!(new MallConfigDB()).getMallConfig().isShowShopScore()) {
					shopdetails_score_line_v2.setVisibility(View.GONE);
					shopdetails_score_lin_v2.setVisibility(View.GONE);
				} else {
					shopdetails_score_v2.setText("" + dbScore);
				}
			} else {
				if (!(new MallConfigDB()).getMallConfig().isShowShopScore()) {
					shopdetails_score_line_v2.setVisibility(View.GONE);
					shopdetails_score_lin_v2.setVisibility(View.GONE);
				} else {
					shopdetails_score_v2.setText("--");
				}
			}

			String strTelphoto = shopDeatilEntity.getTel();
			// The literal text "null" is treated like an empty number and hides the phone row.
			if ((strTelphoto != null) && (!"".equals(strTelphoto))
					&& (!"null".equals(strTelphoto))) {
				shopdetails_telephone_v2.setText(strTelphoto);
				shopdetails_telephone_v2.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// Dials the text the label shows, which is the number set just above.
						Common.callPhone(shopdetails_telephone_v2.getText()
								.toString());
					}
				});
			} else {
				shopdetails_telephone_v2_lin.setVisibility(View.GONE);
			}

			// The address joins bn, floor name and dn with spaces, so "B", "L2" and "201" give "B
			// L2 201". Only an address with a floor name opens the map when tapped. With no floor
			// name, bn and dn are joined, and with neither the layout text stays.
			if (!TextUtils.isEmpty(strFloorName)) {
				if (!TextUtils.isEmpty(shopDeatilEntity.getDn())) {
					shopdetails_address_v2.setText(bn + " " + strFloorName
							+ " " + shopDeatilEntity.getDn());
				} else {
					shopdetails_address_v2.setText(bn + " " + strFloorName);
				}

				shopdetails_address_v2.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						startMapActivity();
					}
				});
			} else if (!TextUtils.isEmpty(shopDeatilEntity.getDn())) {
				shopdetails_address_v2.setText(bn + " " + shopDeatilEntity.getDn());
			}

			// 门店描述
			strDescription = shopDeatilEntity.getDesc();
			if ((strDescription == null) || ("".equals(strDescription))
					|| ("null".equals(strDescription))) {
				shopdetails_description_layout_v2.setVisibility(View.GONE);
			} else {
				shopdetails_description_layout_v2.setVisibility(View.VISIBLE);
				shopdetails_description_v2.setText(strDescription);

				// Line count is known only after layout, so the check is posted. Text of five
				// lines or fewer loses its expand arrow and its click, since there is nothing to
				// expand.
				shopdetails_description_v2.post(new Runnable() {
					@Override
					public void run() {
						if (shopdetails_description_v2.getLineCount() <= 5) {
							shopdetails_description_v2
									.setCompoundDrawablesWithIntrinsicBounds(0,
											0, 0, 0);
							shopdetails_description_v2.setClickable(false);
						}
					}
				});

			}

			// 设置门店头像
			strShopLogoURL = shopDeatilEntity.getLogo();
			// A missing logo shows the default head image. Otherwise the URL goes through
			// getURLpng2jpg and loads at 200 × 200; a load with no bitmap keeps what is shown.
			if ((strShopLogoURL == null) || ("".equals(strShopLogoURL))
					|| ("null".equals(strShopLogoURL))) {
				shopdetails_shopicon_v2.setImageDrawable(getResources()
						.getDrawable(R.drawable.ic_brinotra_head));
			} else {
				strShopLogoURL = DownImage.getInstance().getURLpng2jpg(
						strShopLogoURL);
				DownImage.getInstance().singleDownloadImg(strShopLogoURL, 200,
						200, new ImageLoader.ImageListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
							}

							@Override
							public void onResponse(ImageLoader.ImageContainer response,
									boolean isImmediate) {
								if (response.getBitmap() != null) {
									shopdetails_shopicon_v2.setImageBitmap(response
											.getBitmap());
								}
							}
						});
			}

			String photo = shopDeatilEntity.getPhoto();
			// The banner is loaded at the size set in initView.
			if ((photo != null) && (!"".equals(photo))
					&& (!"null".equals(photo))) {
				photo = DownImage.getInstance().getURLpng2jpg(photo);
				DownImage.getInstance().batchDownloadImg(mImageLoader,
						shopImgBg, photo, imgBgWidth, imgBgHeight);

			}

			int lu = shopDeatilEntity.getLu();// 排队
			int bk = shopDeatilEntity.getBk();// 预约
			int ahm = shopDeatilEntity.getHm();// 点餐
			// Each button shows if the intent flag or the server flag is 1. For example, hq 0 with
			// lu 1 still shows the queue button.
			shopdetails_btnqueue_txt.setVisibility(hq == 1 || lu == 1 ? View.VISIBLE : View.GONE);
			shopdetails_btnbook_txt.setVisibility(hb == 1 || bk == 1 ? View.VISIBLE : View.GONE);
			shopdetails_ordering_txt.setVisibility(hm == 1 || ahm == 1 ? View.VISIBLE : View.GONE);

			shopdetails_btnqueue_txt.setOnClickListener(this);
			shopdetails_btnbook_txt.setOnClickListener(this);
			shopdetails_ordering_txt.setOnClickListener(this);
			// The button row shows if queueing, booking or ordering is on by either source.
			if (hq == 1 || hb == 1 || hm == 1 || lu == 1 || bk == 1 || ahm == 1) {
				shopdetails_bookcon_v2.setVisibility(View.VISIBLE);
				// When stsd from the intent is set, it is appended in full-width brackets inside a
				// coloured font tag, which is why the text goes through Html.fromHtml.
				if (hq == 1 || lu == 1) {
					String text = getResources().getString(R.string.shop_shopdetails_v5_line_up);
					if (!TextUtils.isEmpty(stsd)) {
						text = text
								+ "（<font color=#DF380F>" + stsd + "</font>）";
					}
					shopdetails_btnqueue_txt.setText(Html.fromHtml(text));
				}
			} else {
				shopdetails_bookcon_v2.setVisibility(View.GONE);
			}
		}
	}

	public void showLoading() {
	}

	public void showErrorMessage() {
	}

	@Override
	public void showNewProducts(NewProductApiEntity api) {
		final List<NewProductApiEntity.NewProductEntity> newProductLists = api.getD();

		if (newProductLists == null || newProductLists.isEmpty()) {
			shopdetails_shopimg_layout_v2.setVisibility(View.GONE);
			return;
		} else {
			shopdetails_shopimg_layout_v2.setVisibility(View.VISIBLE);
		}

		photoAdapter = new ShopDetailsPhotoAdapter(
				getSupportFragmentManager(), newProductLists, this);

		// The page count is fixed here and captured by the page listener, which walks the dots
		// tagged 0 to iCount - 1.
		final int iCount = photoAdapter.getCount();
		mShopdetailsViewPager.setAdapter(photoAdapter);
		mShopdetailsViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				// With 3 pages, selecting page 2 gives dot 2 the selected image and dots 0 and 1
				// the unselected one; a dot that is not found is skipped.
				for (int i = 0; i < iCount; i++) {
					ImageView imageView = (ImageView) shopdetails_shopimg_cursor_v2
							.findViewWithTag(i);
					if (imageView != null) {
						if (i == arg0) {
							imageView
									.setImageResource(R.drawable.ic_imagecursor_selected);
						} else {
							imageView
									.setImageResource(R.drawable.ic_imagecursor_unselect);
						}
					}
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

		// Dots are drawn only for more than one page. Each is tagged with its Integer index so
		// findViewWithTag(i) above finds it, and dot 0 starts selected.
		if (iCount > 1) {
			shopdetails_shopimg_cursor_v2.removeAllViews();
			shopdetails_shopimg_cursor_v2.setVisibility(View.VISIBLE);
			for (int i = 0; i < iCount; i++) {
				ImageView imageView = new ImageView(this);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				// A 5 px gap to the right of each dot.
				lp.setMargins(0, 0, 5, 0);
				imageView.setTag(i);
				if (i == 0) {
					imageView.setImageResource(R.drawable.ic_imagecursor_selected);
				} else {
					imageView.setImageResource(R.drawable.ic_imagecursor_unselect);
				}
				shopdetails_shopimg_cursor_v2.addView(imageView, lp);
			}
		} else {
			shopdetails_shopimg_cursor_v2.setVisibility(View.GONE);
		}
	}

	@Override
	public void showCardAndPromotions(CardAndPromotionApiEntity api) {
		// Clearing first keeps a second response, such as one after a retry, from doubling the
		// rows.
		shopdetails_discountlist_v2.removeAllViews();
		if (api.getM() == 1) {
			String strCard = api.getV();
			List<CardAndPromotionApiEntity.GrouponEntity> grouponLists = api.getG();
			List<CardAndPromotionApiEntity.PromotionEntity> promotionLists = api.getP();
			String strPark = api.getPt();
			// Thumbnails scale with the screen. On 1080 px, 1080 / 5.3 gives 203 after truncation,
			// and 203 / 1.2 gives 169.
			final int imgWidth = (int) (Common.getWidth(this) / (5.3));
			int imgHight = (int) (imgWidth / (1.2));
			ImageView shopdetails_discounticon_v2;
			// A card text that is null, empty or "null" adds no card row. A real one adds a row
			// that opens the VIP card screen for this shop.
			if (!((strCard == null) || ("".equals(strCard)) || ("null"
					.equals(strCard)))) {
				View cardView = getViewByLayoutId(R.layout.shop_shopdetails_discountitem_v2);
				shopdetails_discounticon_v2 = (ImageView) cardView
						.findViewById(R.id.shopdetails_discounticon_v2);
				shopdetails_discounticon_v2
						.setBackgroundResource(R.drawable.ic_card);
				
				// Mall 97 hides the type icon on card, groupon and promotion rows; the parking row
				// keeps its icon.
				if (Common.checkMall(this)==97) {
					shopdetails_discounticon_v2.setVisibility(View.GONE);
				} else {
					shopdetails_discounticon_v2.setVisibility(View.VISIBLE);
				}
				
				TextView shopdetails_discountcontent_v2 = (TextView) cardView
						.findViewById(R.id.shopdetails_discountcontent_v2);
				shopdetails_discountcontent_v2.setText(strCard + "");
				cardView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(ShopDetailsActivity.this,
								ShopVipCardActivity.class);
						intent.putExtra("sid", shopID);
						startActivity(intent);
					}
				});
				LinearLayout.LayoutParams lp_View = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				shopdetails_discountlist_v2.addView(cardView, lp_View);
			}

			boolean isNull = false;
			if (!((grouponLists == null) || (grouponLists.isEmpty()))) {

				for (int i = 0; i < grouponLists.size(); i++) {
					CardAndPromotionApiEntity.GrouponEntity entity = grouponLists.get(i);
					String strGroup = entity.getN();
					String op = entity.getOp();
					String gp = entity.getGp();
					String p = entity.getP();
					View cardView = LinearLayout.inflate(ShopDetailsActivity.this,
							R.layout.shop_shopdetails_discountitem_v3, null);
					shopdetails_discounticon_v2 = (ImageView) cardView
							.findViewById(R.id.shopdetails_discounticon_v2);
					NetworkImageView shopdetailsDiscountImgV2 = (NetworkImageView) cardView
							.findViewById(R.id.shopdetails_discount_img_v2);
					TextView shopdetailsCurrentPriceV2 = (TextView) cardView
							.findViewById(R.id.shopdetails_current_price_v2);
					TextView shopdetailsOriginalPriceV2 = (TextView) cardView
							.findViewById(R.id.shopdetails_original_price_v2);
					View shopdetailsPriceLayoutV2 = cardView.findViewById(R.id.shopdetails_price_layout_v2);
					shopdetailsPriceLayoutV2.setVisibility(View.VISIBLE);
					shopdetails_discounticon_v2
							.setBackgroundResource(R.drawable.ic_grouppurchase);
					
					if (Common.checkMall(this)==97) {
						shopdetails_discounticon_v2.setVisibility(View.GONE);
					} else {
						shopdetails_discounticon_v2.setVisibility(View.VISIBLE);
					}
					
					TextView shopdetails_discountcontent_v2 = (TextView) cardView
							.findViewById(R.id.shopdetails_discountcontent_v2);
					shopdetails_discountcontent_v2.setText(strGroup);
					shopdetailsCurrentPriceV2.setText("￥" + gp);
					shopdetailsOriginalPriceV2.setText("￥" + op);
					// The original price is struck through to set it apart from the groupon price
					// above it.
					shopdetailsOriginalPriceV2.getPaint().setFlags(
							Paint.STRIKE_THRU_TEXT_FLAG);

					if (!((p == null) || ("".equals(p)) || ("null"
							.equals(p)))) {
						DownImage.getInstance().batchDownloadImg(mImageLoader,
								shopdetailsDiscountImgV2, p, imgWidth, imgHight);
					}
					// The groupon id travels in the row tag and is parsed back to an int on click,
					// so it must be numeric text.
					cardView.setTag(entity.getId());
					cardView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent;
							// ReleaseConfig picks the older or newer groupon detail screen; both
							// get the id as "gid".
							if (ReleaseConfig
									.isOldGroupon(ShopDetailsActivity.this)) {
								intent = new Intent(ShopDetailsActivity.this,
										DetailsActivity_v2.class);
							} else {
								intent = new Intent(ShopDetailsActivity.this,
										GrouponDetailsActivity.class);
							}
							intent.putExtra("gid", Integer.parseInt(v.getTag()
									.toString()));
							ShopDetailsActivity.this.startActivity(intent);
						}
					});

					LinearLayout.LayoutParams lp_View = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					shopdetails_discountlist_v2.addView(cardView, lp_View);
				}
			}

				if (!((promotionLists == null) || (promotionLists.isEmpty()))) {
					isNull = false;

					for (int i = 0; i < promotionLists.size(); i++) {
						CardAndPromotionApiEntity.PromotionEntity entity = promotionLists.get(i);
						String strPromotions = entity.getN();
						String p = entity.getP();
						String et = entity.getEt();
						View cardView = LinearLayout.inflate(ShopDetailsActivity.this,
								R.layout.shop_shopdetails_discountitem_v3, null);
						ImageView promotionIcon = (ImageView) cardView
								.findViewById(R.id.shopdetails_discounticon_v2);
						TextView shopdetails_discountcontent_v2 = (TextView) cardView
								.findViewById(R.id.shopdetails_discountcontent_v2);
						NetworkImageView shopdetailsDiscountImgV2 = (NetworkImageView) cardView
								.findViewById(R.id.shopdetails_discount_img_v2);
						TextView shopdetailsDiscountTimeV2 = (TextView) cardView
								.findViewById(R.id.shopdetails_discount_time_v2);
						shopdetails_discountcontent_v2.setText(strPromotions);
						promotionIcon
								.setBackgroundResource(R.drawable.ic_promotion);
						if (Common.checkMall(this)==97) {
							promotionIcon.setVisibility(View.GONE);
						} else {
							promotionIcon.setVisibility(View.VISIBLE);
						}
						shopdetailsDiscountTimeV2.setVisibility(View.VISIBLE);
						// Validity shows the end time, formatted as yyyy.MM.dd, after the validity
						// label.
						shopdetailsDiscountTimeV2
								.setText(getResources().getString(R.string.shop_shopdetails_v5_period_of_validity)
										+ Common.formatDateTime(et, "yyyy.MM.dd"));

						// The promotion id is carried in the tag the same way and sent as "pid".
						cardView.setTag(entity.getId());
						if (p != null && !"".equals(p) && !"null".equals(p)) {
							DownImage.getInstance().batchDownloadImg(mImageLoader,
									shopdetailsDiscountImgV2, p, imgWidth, imgHight);
						}

						cardView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent;
								if (ReleaseConfig
										.isOldPreferential(ShopDetailsActivity.this)) {
									intent = new Intent(ShopDetailsActivity.this,
											PreferentialDetailsActivityV3.class);
								} else {
									intent = new Intent(ShopDetailsActivity.this,
											PreferentialDetailsActivityV3.class);
								}
								intent.putExtra("pid", Integer.parseInt(v.getTag()
										.toString()));
								ShopDetailsActivity.this.startActivity(intent);
							}
						});

						LinearLayout.LayoutParams lp_View = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
						shopdetails_discountlist_v2.addView(cardView, lp_View);
					}
				}

				if (!((strPark == null) || ("".equals(strPark)) || ("null"
						.equals(strPark)))) {
					isNull = false;
					View cardView = LinearLayout.inflate(ShopDetailsActivity.this,
							R.layout.shop_shopdetails_discountitem_v2, null);
					ImageView parkIcon = (ImageView) cardView
							.findViewById(R.id.shopdetails_discounticon_v2);
					TextView shopdetails_discountcontent_v2 = (TextView) cardView
							.findViewById(R.id.shopdetails_discountcontent_v2);
					shopdetails_discountcontent_v2.setText(strPark);
					Common.println("strPark==" + strPark);
					parkIcon
							.setBackgroundResource(R.drawable.ic_park_v2);
					// The parking row opens CommentFallActivity for this shop with request code
					// 10000, so its return also refreshes the comment fragment.
					cardView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(ShopDetailsActivity.this,
									CommentFallActivity.class);
							Common.println("jdoe-shopDetails-sid: " + shopID
									+ "--tag: " + "" + "--shopName: " + strShopName);
							intent.putExtra("rid", shopID);
							intent.putExtra("tag", 1);
							intent.putExtra("shopName", strShopName);
							ShopDetailsActivity.this.startActivityForResult(intent,
									10000);

						}
					});
					LinearLayout.LayoutParams lp_View = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					shopdetails_discountlist_v2.addView(cardView, lp_View);
				}

				if (!isNull) {
					shopdetails_discountlist_layout_v2.setVisibility(View.VISIBLE);
				}
		}
	}

	@Override
	public void showLikeShopAnimation() {
		// Not liked shows "+1" and liked shows "-1".
		common_like_text.setText(hasLiked ? "-1" : "+1");
		Animation animation = AnimationUtils.loadAnimation(this,
				R.anim.like_downtoup_alpha);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				common_like.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				common_like.setVisibility(View.GONE);
			}
		});
		common_like.startAnimation(animation);
		// The count is read back from the footer text, where blank means 0.
		String strCount = common_footer_details_like_v2.getText().toString();
		if (TextUtils.isEmpty(strCount)) {
			iLikeCount = 0;
		} else {
			iLikeCount = Integer.parseInt(strCount);
		}

		if (!hasLiked) {
			common_footer_details_like_img_v2
					.setImageResource(R.drawable.ic_bottom_like_pressed);
			common_footer_details_like_v2.setText("" + (iLikeCount + 1));
			shopLikeNumber.setText(""+ (iLikeCount + 1));
		} else {
			common_footer_details_like_img_v2
					.setImageResource(R.drawable.ic_bottom_like);
			// Unliking from 2 gives "1". From 1 or blank, the footer goes blank and the label
			// shows "0", the same display updateBaseInfo uses for no likes.
			if (iLikeCount > 1) {
				common_footer_details_like_v2.setText("" + (iLikeCount - 1));
				shopLikeNumber.setText("" + (iLikeCount - 1));
			} else {
				common_footer_details_like_v2.setText("");
				shopLikeNumber.setText("0");
			}
		}
	}

	@Override
	public void changeFavShop() {
		if (hasFaved) {
			common_footer_details_fav_image_v2
					.setImageResource(R.drawable.ic_bottom_faver);
		} else {
			common_footer_details_fav_image_v2
					.setImageResource(R.drawable.ic_bottom_faver_pressed);
		}
	}

	@Override
	public void likeShop(String jsonString) {
		try {
			int m = new JSONObject(jsonString).getInt("m") == 1 ? 1 : 0;
			if (m == 1) {
				hasLiked = !hasLiked;
				Intent intent = new Intent();
				intent.putExtra("sid", shopID);
				intent.putExtra("like", hasLiked);
				setResult(SHOP_DETAILS, intent);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void favShop(String jsonString) {
		try {
			// Only a return of 1 flips hasFaved and isReset together, so two successful toggles
			// leave isReset false again.
			int m = CheckCallback.checkHttpResult(this, new JSONObject(
					jsonString));
			if (m == 1) {
				isReset = !isReset;
				hasFaved = hasFaved ? false : true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Creates the comment fragment once and places it in its container under the tag "comment".
	 * strShopName is normally still null here, so updateBaseInfo passes the name later.
	 */
	private void getCommentFragment() {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction ft = fragmentManager.beginTransaction();
		if (commentFragment == null) {
			commentFragment = CommentFragment
					.newInstanceForShop(shopID, strShopName);
		}
		ft.replace(R.id.shopdetails_comment_v2, commentFragment, "comment");
		ft.commit();
	}

	@Override
	public void CallBack(int iCount) {
		if (iCount > 0) {
			common_footer_details_comment_v2.setText("" + iCount);
		} else {
			common_footer_details_comment_v2.setText("");
		}
	}

	/**
	 * Used for mid "63" instead of the map; it opens path planning with this shop as the chosen
	 * point.
	 */
	private void startGotoActivity() {
		Intent intent = new Intent(this, StartPathPlanningActivity.class);

		// The point describes this shop for the planner, with industry and address both set to the
		// unknown string.
		MapPoint mapPoint = new MapPoint();
		mapPoint.setFid(strFloorID);
		mapPoint.setIndustry(getResources().getString(R.string.shop_shopdetails_v5_unknown));
		mapPoint.setFloorName(strFloorName);
		mapPoint.setX(ptX);
		mapPoint.setY(ptY);
		mapPoint.setName(strShopName);
		mapPoint.setAddr(getResources().getString(R.string.shop_shopdetails_v5_unknown));
		intent.putExtra("request_type", 2);
		intent.putExtra("map_choosed_point", mapPoint.asSaveString());

		// The planner answers with StartPathPlanningActivity.PLANNING_CODE, which onActivityResult
		// turns into a map route request.
		startActivityForResult(intent, 1003);
	}

	/**
	 * Opens the map on this shop's floor; floor id and name are empty until base info has loaded.
	 */
	private void startMapActivity() {
		Intent intent = new Intent(this, MapActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		intent.putExtra("sid", shopID);
		intent.putExtra("floor", strFloorID);
		intent.putExtra("strShopName", strShopName);
		intent.putExtra("floorname", strFloorName);
		startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Either code being 10000 means a comment screen returned, and the comments are reloaded;
		// the route branch is then skipped.
		if (10000 == resultCode || 10000 == requestCode) {
			if (commentFragment != null) {
				commentFragment.refresh();
			}
		} else if (StartPathPlanningActivity.PLANNING_CODE == resultCode && data != null) {
			// A route answer from the planner opens the map on this shop with the start and stop
			// points and service_path set.
			Intent intent = new Intent(this, MapActivity.class);
			String start_point = data.getStringExtra("start_point");
			String stop_point = data.getStringExtra("stop_point");
			intent.putExtra("sid", shopID);
			intent.putExtra("floor", strFloorID);
			intent.putExtra("strShopName", strShopName);
			intent.putExtra("floorname", strFloorName);
			intent.putExtra("service_path", true);
			intent.putExtra("start_point", start_point);
			intent.putExtra("stop_point", stop_point);
			
			Common.println("start_point:" + start_point + ":stop_point:"
					+ stop_point);
			startActivity(intent);
		}
		// Runs after either branch, so a returning share login is handed to its SSO handler
		// whatever else happened.
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
				requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		presenter.onStop();
	}


	/**
	 * Like and favourite state, first set by updateBaseInfo and then flipped by likeShop and
	 * favShop.
	 */
	private boolean hasLiked = false;
	private boolean hasFaved = false;
	private boolean isReset = false;// 是否改变收藏状态

	// ---------------地图-----------------
	private String strFloorID = "";
	private String strFloorName = "";
	/**
	 * Shop coordinates from dx and dy, used only for path planning.
	 */
	private float ptX = 0.0f;
	private float ptY = 0.0f;
	private double dbAvgprice, dbScore;
	/**
	 * Overwritten in onCreate, where an absent extra gives 0; only the value 1 has an effect.
	 */
	private int hq = -1, hb = -1, hm = -1;
	private String strShopLogoURL;
	/**
	 * Queue info text from the intent, shown in the queue button when not empty.
	 */
	private String stsd = "";
	
	/**
	 * Divider next to the score, hidden together with the score row.
	 */
	private View shopdetails_score_line_v2;

}
