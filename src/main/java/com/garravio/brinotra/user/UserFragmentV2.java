/*
 * Builds a mall app's user-centre screen. On view creation it finds every row, shows or hides each
 * row and sets its label from the current mall's entry in the UserConfig.json asset, then hides
 * any section container whose rows are all gone. With a stored token, initData fetches the profile
 * and then chains getMyVipCard once at creation. onResume refreshes today's sign-in state and the
 * two sets of counters on every return. onClick is the single dispatcher for all rows; apart from
 * More and the avatar it ignores taps while logged out, and otherwise picks a target screen from
 * the mall id, the app type, mall config wait flags and old/new release switches. The network
 * callbacks write straight into view fields, so initViews must finish before any request is sent;
 * logout resets those views locally, re-runs initData and broadcasts a sign-out.
 */
package com.garravio.brinotra.user;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.garravio.brinotra.LookingForwardActivity;
import com.zalnetec.shdyc.MainActivity;
import com.garravio.brinotra.R;
import com.garravio.brinotra.activity.ActivitiesListActivityV5;
import com.garravio.brinotra.config.MallConfig;
import com.garravio.brinotra.config.ReleaseConfig;
import com.garravio.brinotra.config.UserConfig;
import com.garravio.brinotra.data.UserData;
import com.garravio.brinotra.db.MallConfigDB;
import com.garravio.brinotra.db.MallInfoDB;
import com.garravio.brinotra.db.MallSettingDB;
import com.garravio.brinotra.dialog.LoadingDialog;
import com.garravio.brinotra.language.LanguageControl;
import com.garravio.brinotra.mall.MallQAActivity;
import com.garravio.brinotra.message.MessageActivity;
import com.garravio.brinotra.more.MoreActivity;
import com.garravio.brinotra.qr.CaptureActivity;
import com.garravio.brinotra.qr.MultiQRUtil;
import com.garravio.brinotra.qr.QRCode;
import com.garravio.brinotra.qr.QrPointsActivity;
import com.garravio.brinotra.receiver.Receiver;
import com.garravio.brinotra.shdyc.user.member.MemberCardPackageActivity;
import com.garravio.brinotra.user.action.UserActions;
import com.garravio.brinotra.user.auction.MyAuctionMainActivity;
import com.garravio.brinotra.user.checkin.MySignGiftListActivity;
import com.garravio.brinotra.user.follow.MyFollowActivity;
import com.garravio.brinotra.user.food.MyFoodMenuActivity;
import com.garravio.brinotra.user.food.MyFoodQueueListActivityV3;
import com.garravio.brinotra.user.food.MyFoodScheduledListActivityV2;
import com.garravio.brinotra.user.groupon.MyGrouponMainActivity;
import com.garravio.brinotra.user.groupon.MyGrouponMainActivityV2;
import com.garravio.brinotra.user.groupon.MyGrouponTicketsMainActivity;
import com.garravio.brinotra.user.groupon.MyGrouponTicketsMainActivityV2;
import com.garravio.brinotra.user.movie.MyMovieOrderListActivity;
import com.garravio.brinotra.user.movie.MyMovieOrderListActivityV2;
import com.garravio.brinotra.user.park.MyParkBindActivity;
import com.garravio.brinotra.user.park.MyParkListActivityV2;
import com.garravio.brinotra.user.park.MyParkListActivityV3;
import com.garravio.brinotra.user.park.MyParkPaymentListActivity;
import com.garravio.brinotra.user.park.MyParkPaymentListActivityV2;
import com.garravio.brinotra.user.preferential.MyPreferentialActivityV2;
import com.garravio.brinotra.user.preferential.MyPreferentialActivityV3;
import com.garravio.brinotra.user.sale.MySaleMainActivity;
import com.garravio.brinotra.user.sale.MySaleMainActivityV2;
import com.garravio.brinotra.user.sale.MySaleMainTicketsActivity;
import com.garravio.brinotra.user.sale.MySaleTicketsListActivity;
import com.garravio.brinotra.user.tickets.CoolTicketsListActivity;
import com.garravio.brinotra.user.tickets.MallVipCarPointQueryActivity;
import com.garravio.brinotra.user.tickets.MallVipConsumePointQueryActivity;
import com.garravio.brinotra.user.tickets.MyCashTicketsListActivity;
import com.garravio.brinotra.user.tickets.MyRaffleTicketsListActivity;
import com.garravio.brinotra.user.vipcard.MyVipCardsActivityV3;
import com.garravio.brinotra.util.CheckCallback;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.DownImage;
import com.garravio.brinotra.util.ImageUtil;
import com.garravio.brinotra.util.SignUtil;
import com.garravio.brinotra.util.StartActivityUtil;
import com.garravio.brinotra.util.WebAPI;
import com.garravio.brinotra.util.app.CydycUtil;
import com.garravio.brinotra.util.app.DlhlgcUtil;
import com.garravio.brinotra.util.app.ShdycUtil;
import com.garravio.brinotra.util.app.ShxsjUtil;
import com.garravio.brinotra.util.app.UserUtil;
import com.garravio.brinotra.util.app.XtjUtil;
import com.garravio.brinotra.vipcard.MallVipCardMainActivity;
import com.garravio.brinotra.vipcard.MallVipCardQRActivity;
import com.garravio.brinotra.vipcard.MallVipConsumeQueryActivityV2;
import com.garravio.brinotra.vipcard.MallVipGiftTicketListActivityV2;
import com.garravio.brinotra.vipcard.MallVipPointPasswordActivity;
import com.garravio.brinotra.vipcard.MallVipPointsExchangeListActivityV2;
import com.garravio.brinotra.vipcard.MallVipPointsQureyListActivityV2;
import com.garravio.brinotra.vipcard.MallVipPreferentialTicketsListActivity;
import com.garravio.brinotra.vipcard.MallVipRegisterOrBindActivity;
import com.garravio.brinotra.vipcard.MallVipRegisterOrBindActivityV2;
import com.garravio.brinotra.vipcard.ModifyVipCardInfoActivityV2;
import com.garravio.brinotra.vipcard.ModifyVipCardInfoActivityV3;
import com.garravio.brinotra.vipcard.shxsj.MallVipXsjPointsQureyListMainActivity;
import com.garravio.brinotra.vipcard.wfj.MallVipWfjPointsQureyListActivityV2;
import com.garravio.brinotra.vipcard.wfj.WfjbhMyVipCardsListActivity;
import com.garravio.brinotra.vipcard.xyh.ModifyXyhVipCardInfoActivity;
import com.garravio.brinotra.webview.CydycFoodWebViewActivity;
import com.garravio.brinotra.webview.NewWebViewActivity;
import com.garravio.brinotra.widget.areaPicker.FileUtil;
import com.garravio.brinotra.widget.header.Header;
import com.garravio.brinotra.wxc.FruitExchangeActivity;
import com.garravio.brinotra.wxc.MyFruitActivity;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment registers itself as the click listener for every tappable row, and once a card
 * loads with the edit setting on, for the header's right text too. Its onClick is therefore the
 * one place where a tap becomes navigation, and any new row needs a listener in openClick and a
 * matching branch there.
 */
@SuppressLint("ResourceAsColor")
public class UserFragmentV2 extends Fragment implements View.OnClickListener{

    private ImageView	my_avatar_v2;
    private TextView	my_name_v2;

    private LinearLayout	my_avatar_layout_v2;
    private RelativeLayout	my_groupon_layout_v2;
    private RelativeLayout	my_promotion_layout_v2;
    private RelativeLayout	myActivityLayoutV2;
    private RelativeLayout 	myCashLayout;
    private RelativeLayout	my_sale_tickets_layout_v2;
    private RelativeLayout	myGiftTicketLayout;
    private RelativeLayout	myLuckDrawLayout;
    private RelativeLayout  myLotteryTicketLayout;
    private RelativeLayout	myGameTicketLayout;
    private RelativeLayout  mySignGiftLayout;
    private RelativeLayout	my_sale_layout_v2;
    private RelativeLayout	my_grouppurchase_layout_v2;
    private RelativeLayout	myOrderLayout;
    private RelativeLayout	myTicketpackage;
    private RelativeLayout 	my_card_layout_v2;
    private RelativeLayout	my_movie_layout_v2;
    private RelativeLayout	my_ticket_layout_v2;
    private RelativeLayout	my_book_layout_v2;
    private RelativeLayout	my_menu_layout_v2;
    private RelativeLayout	selfPointLayout;
    private RelativeLayout	myConsumePointLayout;
    private RelativeLayout	myConsumeLogLayout;
    private RelativeLayout	myParkFindCarLayout;
    private RelativeLayout	giftExchangeLayout;
    private RelativeLayout	myRightLayout;
    private RelativeLayout	memberRegistrationLayout;
    private RelativeLayout	customerServiceManagerLayout;
    private RelativeLayout	improve_info_layout_v3;
    private RelativeLayout	my_vipcard_layout_v2;
    private RelativeLayout	my_park;
    private RelativeLayout	my_park_layout_v2;
    private RelativeLayout	my_park_payment_layout_v2;

    private RelativeLayout 	feedback_layout_v3;
    private RelativeLayout 	myAppointment;
    private RelativeLayout 	myBookingOrder;
    private RelativeLayout 	myParkBindLayout;
    private RelativeLayout 	echelonKeepLayout;

    private RelativeLayout	unionUnitLayout;
    private RelativeLayout	childrenPassportLayout;
    private RelativeLayout	monthInfoLayout;


    private LinearLayout	cydycFeedbackService;
    private RelativeLayout	myWushang;
    private RelativeLayout	myWushangRel;

    private RelativeLayout	myPointRegisterLayout;
    private RelativeLayout	myPointQueryLayout;
    private RelativeLayout	myParkPointLayout;
    private RelativeLayout	myPasswordLayout;
    private RelativeLayout	invitationCodeLayout;

    private RelativeLayout	myAuctionLayoutV2;
    private TextView	myAuctionCountV2;
    private RelativeLayout	myLsjLayout;

    private LinearLayout	my_card_v2_layout;
    private TextView 		myGroupPurchaseCountV2;
    private TextView 		myCoolCountV2;
    private TextView 		myGameTicketCountV2;
    private TextView 		myGiftTicketCountV2;
    private TextView 		mySignGiftTicketCountV2;
    private TextView 		mySaleTicketsCountV2;
    private TextView 		myGrouponCountV2;
    private TextView 		myCardV2;
    private TextView 		myMovieCountV2;
    private TextView 		mySaleCountV2;
    private TextView 		myBookCountV2;
    private TextView 		myTicketCountV2;
    private TextView 		myMenuCountV2;
    private TextView 		myPromotionCountV2;
    private TextView 		myActivityCountV2;
    private TextView 		myCydycTakeoutCountV2;
    private TextView 		myCydycMenuCountV2;
    private TextView 		myCydycBookCountV2;
    private TextView 		myCydycQueueCountV2;
    private TextView 		myCydycGroupCountV2;
    private TextView 		myCydycEvaluationCountV2;
    private TextView 		myCydycPaymentCountV2;

    private RelativeLayout  myMore;

    private RelativeLayout	myCydycTakeoutLayoutV2;
    private RelativeLayout	myCydycMenuLayoutV2;
    private RelativeLayout	myCydycBookLayoutV2;
    private RelativeLayout	myCydycQueueLayoutV2;
    private RelativeLayout	myCydycGroupLayoutV2;
    private RelativeLayout	myCydycEvaluationLayoutV2;
    private RelativeLayout	myCydycPaymentLayoutV2;
    private TextView 		myParkPaymentCountV2;
    private RelativeLayout	vipRel;
    private RelativeLayout	myCoolTicketLayout;

    private LinearLayout	myMsgLayout;
    private ImageView	qrImg;
    private LinearLayout	myScoreLayout;
    private LinearLayout	myFollowLayout;
    private LinearLayout	mySignLayout;
    private RelativeLayout 	my_food;
    /**
     * The host activity, captured in initViews. Every click branch, config lookup and network
     * callback uses it as its context, so initViews has to run before initData or any request.
     */
    private Activity mActivity;
    /**
     * The last parsed response. Both the user-info callback in initData and the sign-status
     * callback overwrite it. Each callback reads it only right after setting it, so it holds
     * whichever response arrived last.
     */
    private JSONObject jsonObj;
    /**
     * Shared by all navigation. Each onClick branch, and getUrl's callback, overwrites it just
     * before starting an activity; a few branches declare a local Intent that hides it.
     */
    private Intent intent;
    private TextView mSignTextView;
    private TextView 		myMsgNumber;
    private TextView 		myFollowNumber;
    private TextView 		myScoreNumber;
    private TextView 		mySignNumber;
    private TextView 		myCardNumber;
    private TextView 		myCardScore;
    private TextView 		myCardScoreText;
    private TextView		exitLogin;
    /**
     * Shows the card's points value p from getMyVipCard; logout sets it back to empty text.
     */
    TextView 		myPointQueryCountV3;
    /**
     * The avatar URL from user-info key a, also stored as the avatar view's tag. Null, empty or
     * the literal "null" skips the download and leaves the current image.
     */
    private String strAvatar;
    private String checkInUrl = "";
    private ImageView mUnsignImgView;

    private ImageView	qrImgShow;
    private LinearLayout myHorizontalLin;
    /**
     * The rounded card background that downCardBGImage builds from the bgi image. It stays null
     * until that download returns a bitmap.
     */
    private BitmapDrawable cardBitmap;
    private FrameLayout vipcardCon;
    /**
     * The loading dialog for the lottery lookup. getUrl creates a fresh one on each tap, and the
     * cancel click, the response and the error each dismiss it.
     */
    private LoadingDialog dialog;
    private ScrollView	personalScrollView;
    /**
     * True while the card face, not its QR code, should be showing. getMyVipCard and logout both
     * set it back to true.
     */
    private boolean isShowCard = true;

    /**
     * The card number cn from the last successful card response, handed to the QR screen. It is an
     * empty string until a card response has set it, and logout does not clear it.
     */
    private String  cardNumber = "";

    private Header header;

    private TextView freeOpenCard;
    private TextView bindCard;
    private LinearLayout mall_vipcard_nocard_lin;
    private TextView mall_vipcard_nocard;
    private LinearLayout card_style_lin;
    private TextView card_mall_name_text;

    /**
     * Time-of-day suffixes, each with a leading space. getTodaySignStatus passes them to
     * Common.getToday to build the st and et bounds of today's check-in query.
     */
    public static final String TODAYSTART=" 00:00:00";
    public static final String TODAYEND=" 23:59:59";
    /**
     * Read from the noHeader argument in initViews. True hides the header bar; false, which is
     * also the result when no arguments are given, keeps it.
     */
    private boolean noHeader = false;
    private TextView card_mall_vip;
    /**
     * Each UserConfig.json entry overwrites this in initViews, so afterwards it holds the last
     * entry's value, or 0 when that entry lacks the key.
     */
    private int defaultSelectIndex = 0;//精彩活动跳转默认选中下标
    /**
     * Profile fields filled from keys n, nn, g and mb in initData. They are set before
     * getMyVipCard is called, so its callback can build the Shdyc display name from name and sex.
     */
    private String name = "";
    private String nick = "";
    private int sex = 0;
    private String phone = "";
    /**
     * The card's cid from the last card response. The V2 register and bind screens receive it; it
     * is empty before any card response arrives.
     */
    private String cid = "";

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    /**
     * Inflates the layout, wires it up through initViews and starts the data load. Nothing in this
     * fragment sets the exit button back to VISIBLE, so when it shows depends on the layout file.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.user_fragment_v6, container, false);

        // Has to run first, because initData's callbacks write into the view fields that initViews
        // assigns.
        initViews(v);

        String userToken = UserData.getUserToken(getActivity());
        Common.buryPrintln("onCreateView");
        // TextUtils.isEmpty treats null and "" alike, so a stored literal "null" still counts as a
        // token here.
        if(TextUtils.isEmpty(userToken)) {
            Common.buryPrintln("userToken == null");
            exitLogin.setVisibility(View.GONE);
        }
        // Without a stored token initData sends nothing, so a logged-out screen keeps its layout
        // placeholders.
        initData();

        return v;
    }

    /**
     * Chooses a background shape for the top box. When UserConfig shows both follow and sign, the
     * sign cell gets the right-end shape; otherwise the score cell gets the middle shape. It goes
     * by the UserConfig flags, not by the rows' current visibility.
     */
    private void buildBox() {
        if(UserConfig.isShowFollow(mActivity) && UserConfig.isShowSign(mActivity)){
            mySignLayout.setBackgroundResource(R.drawable.ic_my_box_right);
        }else{
            myScoreLayout.setBackgroundResource(R.drawable.ic_my_box_middle);
        }
    }

    /**
     * Finds every view, applies the per-mall rows from UserConfig.json, works out which sections
     * to show, sets up the header and registers the clicks. The order matters. controlUserItem
     * must run after all row fields are found and before the section checks, and openClick needs
     * every listener target assigned, including exitLogin and qrImgShow, which are found near the
     * end.
     */
    public void initViews(View v) {

        // Arguments are optional; without them noHeader stays false.
        Bundle args = getArguments();
        if (args != null) {
            noHeader = args.getBoolean("noHeader", false);
        }

        mActivity = getActivity();

        // vipRel is a section container. Its own click is cleared so that only the rows inside it
        // respond to taps.
        vipRel = (RelativeLayout) v.findViewById(R.id.vip_rel);
        // 关闭点击事件
        vipRel.setOnClickListener(null);

        card_style_lin = (LinearLayout) v.findViewById(R.id.card_style_lin);
        card_mall_name_text = (TextView) v.findViewById(R.id.card_mall_name_text);
        card_mall_vip = (TextView) v.findViewById(R.id.card_mall_vip);
        mall_vipcard_nocard = (TextView) v.findViewById(R.id.mall_vipcard_nocard);
        mall_vipcard_nocard_lin = (LinearLayout) v.findViewById(R.id.mall_vipcard_nocard_lin);
        freeOpenCard = (TextView) v.findViewById(R.id.free_open_card);
        bindCard = (TextView) v.findViewById(R.id.bind_card);

        // 卡券包的点击事件为null
        myTicketpackage = (RelativeLayout) v.findViewById(R.id.myticketpackage);
        myTicketpackage.setOnClickListener(null);
        myCoolTicketLayout = (RelativeLayout) v.findViewById(R.id.my_cool_ticket_layout_v3);
        myCoolCountV2 = (TextView) v.findViewById(R.id.my_cool_ticket_count_v2);

        myHorizontalLin = (LinearLayout) v.findViewById(R.id.my_horizontal_lin);// 类型：消息  关注 签到  积分
        myScoreLayout = (LinearLayout) v.findViewById(R.id.my_score_layout);
        myScoreNumber = (TextView) v.findViewById(R.id.my_score_number);

        myFollowLayout = (LinearLayout) v.findViewById(R.id.my_follow_layout);
        myFollowNumber = (TextView) v.findViewById(R.id.my_follow_number);

        mySignLayout = (LinearLayout) v.findViewById(R.id.my_sign_layout);
        mySignNumber = (TextView) v.findViewById(R.id.my_sign_number);
        mSignTextView = (TextView) v.findViewById(R.id.sign_text);

        mUnsignImgView = (ImageView) v.findViewById(R.id.unsigned_point_img);

        myMsgLayout = (LinearLayout) v.findViewById(R.id.my_msg_layout);
        myMsgNumber = (TextView) v.findViewById(R.id.my_msg_number);

        myConsumePointLayout = (RelativeLayout) v.findViewById(R.id.my_consume_point_layout_v3);
        myParkPointLayout = (RelativeLayout) v.findViewById(R.id.my_park_point_layout_v2);
        myConsumeLogLayout = (RelativeLayout) v.findViewById(R.id.my_consume_log_layout_v2);
        giftExchangeLayout = (RelativeLayout) v.findViewById(R.id.giftexchange_layout_v3);
        myRightLayout = (RelativeLayout) v.findViewById(R.id.my_right_layout_v3);
        memberRegistrationLayout = (RelativeLayout) v.findViewById(R.id.my_member_registration_layout_v3);
        customerServiceManagerLayout = (RelativeLayout) v.findViewById(R.id.my_customer_service_manager_layout_v3);
        invitationCodeLayout = (RelativeLayout) v.findViewById(R.id.my_invitation_code_layout_v3);
        myPasswordLayout = (RelativeLayout) v.findViewById(R.id.my_password_layout_v3);
        myPointRegisterLayout = (RelativeLayout) v.findViewById(R.id.my_point_register_layout_v3);
        myPointQueryLayout = (RelativeLayout) v.findViewById(R.id.my_point_query_layout_v3);
        myPointQueryCountV3 = (TextView) v.findViewById(R.id.my_point_query_count_v3);
        selfPointLayout = (RelativeLayout) v.findViewById(R.id.my_self_point_layout_v3);// 自助积分
        my_vipcard_layout_v2 = (RelativeLayout) v.findViewById(R.id.my_vipcard_layout_v2);
        my_card_layout_v2 = (RelativeLayout) v.findViewById(R.id.my_card_layout_v2);
        feedback_layout_v3 = (RelativeLayout) v.findViewById(R.id.feedback_layout_v3);
        myAppointment = (RelativeLayout) v.findViewById(R.id.my_appointment);
        myBookingOrder = (RelativeLayout) v.findViewById(R.id.my_booking_order);
        echelonKeepLayout = (RelativeLayout) v.findViewById(R.id.echelon_keep_v3);
        monthInfoLayout = (RelativeLayout) v.findViewById(R.id.month_info_layout_v3);
        unionUnitLayout = (RelativeLayout) v.findViewById(R.id.union_unit_layout_v3);
        childrenPassportLayout = (RelativeLayout) v.findViewById(R.id.children_passport_layout_v3);
        improve_info_layout_v3 = (RelativeLayout) v.findViewById(R.id.improve_info_layout_v3);

        my_groupon_layout_v2 = (RelativeLayout) v.findViewById(R.id.my_groupon_layout_v2);
        myGrouponCountV2 = (TextView) v.findViewById(R.id.my_groupon_count_v2);

        my_promotion_layout_v2 = (RelativeLayout) v.findViewById(R.id.my_promotion_layout_v2);
        myPromotionCountV2 = (TextView) v.findViewById(R.id.my_promotion_count_v2);

        myActivityLayoutV2 = (RelativeLayout) v.findViewById(R.id.my_activity_layout_v2);
        myActivityCountV2 = (TextView) v.findViewById(R.id.my_activity_count_v2);

        myCashLayout = (RelativeLayout) v.findViewById(R.id.my_cash_layout_v2);
        mySignGiftLayout = (RelativeLayout) v.findViewById(R.id.my_sign_gift_ticket_layout_v3);
        mySignGiftTicketCountV2 = (TextView) v.findViewById(R.id.my_sign_gift_ticket_count_v2);

        my_sale_tickets_layout_v2 = (RelativeLayout) v.findViewById(R.id.my_sale_tickets_layout_v2);
        mySaleTicketsCountV2 = (TextView) v.findViewById(R.id.my_sale_tickets_count_v2);

        myGiftTicketLayout = (RelativeLayout) v.findViewById(R.id.my_gift_ticket_layout_v3);
        myGiftTicketCountV2 = (TextView) v.findViewById(R.id.my_gift_ticket_count_v2);

        myGameTicketLayout = (RelativeLayout) v.findViewById(R.id.my_game_ticket_layout_v3);
        myGameTicketCountV2 = (TextView) v.findViewById(R.id.my_game_ticket_count_v2);

        myLotteryTicketLayout = (RelativeLayout) v.findViewById(R.id.my_lottery_ticket_layout_v3);

        myLuckDrawLayout = (RelativeLayout) v.findViewById(R.id.my_luck_draw_layout_v3);

        myOrderLayout = (RelativeLayout) v.findViewById(R.id.my_order_layout);

        my_movie_layout_v2 = (RelativeLayout) v.findViewById(R.id.my_movie_layout_v2);
        myMovieCountV2 = (TextView) v.findViewById(R.id.my_movie_count_v2);

        my_sale_layout_v2 = (RelativeLayout) v.findViewById(R.id.my_sale_layout_v2);
        mySaleCountV2 = (TextView) v.findViewById(R.id.my_sale_count_v2);

        my_grouppurchase_layout_v2 = (RelativeLayout) v.findViewById(R.id.my_grouppurchase_layout_v2);
        myGroupPurchaseCountV2 = (TextView) v.findViewById(R.id.my_grouppurchase_count_v2);


        myAuctionLayoutV2 = (RelativeLayout) v.findViewById(R.id.my_auction_layout_v2);
        myAuctionCountV2 = (TextView) v.findViewById(R.id.my_auction_count_v2);

        myLsjLayout = (RelativeLayout) v.findViewById(R.id.my_lsj_layout_v2);
        my_park = (RelativeLayout) v.findViewById(R.id.my_park);
        my_park_layout_v2 = (RelativeLayout) v.findViewById(R.id.my_park_layout_v2);
        my_park_payment_layout_v2 = (RelativeLayout) v.findViewById(R.id.my_park_payment_layout_v2);
        myParkPaymentCountV2 = (TextView) v.findViewById(R.id.my_park_payment_count_v2);

        myParkFindCarLayout = (RelativeLayout) v.findViewById(R.id.my_park_find_car_layout_v2);// 我的寻车
        myParkBindLayout = (RelativeLayout) v.findViewById(R.id.my_park_bind_layout_v2);// 车牌绑定


        my_food = (RelativeLayout) v.findViewById(R.id.my_food);

        my_ticket_layout_v2 = (RelativeLayout) v.findViewById(R.id.my_ticket_layout_v2);
        myTicketCountV2 = (TextView) v.findViewById(R.id.my_ticket_count_v2);

        my_book_layout_v2 = (RelativeLayout) v.findViewById(R.id.my_book_layout_v2);
        myBookCountV2 = (TextView) v.findViewById(R.id.my_book_count_v2);

        my_menu_layout_v2 = (RelativeLayout) v.findViewById(R.id.my_menu_layout_v2);
        myMenuCountV2 = (TextView) v.findViewById(R.id.my_menu_count_v2);
        // 餐饮
        myCydycTakeoutLayoutV2 = (RelativeLayout) v.findViewById(R.id.my_cydyc_takeout_layout_v2);
        myCydycTakeoutCountV2 = (TextView) v.findViewById(R.id.my_cydyc_takeout_count_v2);
        myCydycMenuLayoutV2 = (RelativeLayout) v.findViewById(R.id.my_cydyc_menu_layout_v2);
        myCydycMenuCountV2 = (TextView) v.findViewById(R.id.my_cydyc_menu_count_v2);
        myCydycBookLayoutV2 = (RelativeLayout) v.findViewById(R.id.my_cydyc_book_layout_v2);
        myCydycBookCountV2 = (TextView) v.findViewById(R.id.my_cydyc_book_count_v2);
        myCydycQueueLayoutV2 = (RelativeLayout) v.findViewById(R.id.my_cydyc_queue_layout_v2);
        myCydycQueueCountV2 = (TextView) v.findViewById(R.id.my_cydyc_queue_count_v2);
        myCydycGroupLayoutV2 = (RelativeLayout) v.findViewById(R.id.my_cydyc_group_layout_v2);
        myCydycGroupCountV2 = (TextView) v.findViewById(R.id.my_cydyc_group_count_v2);
        myCydycEvaluationLayoutV2 = (RelativeLayout) v.findViewById(R.id.my_cydyc_evaluation_layout_v2);
        myCydycEvaluationCountV2 = (TextView) v.findViewById(R.id.my_cydyc_evaluation_count_v2);
        myCydycPaymentLayoutV2 = (RelativeLayout) v.findViewById(R.id.my_cydyc_payment_layout_v2);
        myCydycPaymentCountV2 = (TextView) v.findViewById(R.id.my_cydyc_payment_count_v2);

        monthInfoLayout = (RelativeLayout) v.findViewById(R.id.month_info_layout_v3);

        myMore = (RelativeLayout) v.findViewById(R.id.my_more_v2);
        cydycFeedbackService = (LinearLayout) v.findViewById(R.id.cydyc_feedback_service);
        myWushang = (RelativeLayout) v.findViewById(R.id.my_wushang);
        myWushangRel = (RelativeLayout) v.findViewById(R.id.my_wushang_rel);
        // The cydyc feedback block is only ever made visible here, never hidden, so every other
        // mall sees its layout default.
        if(CydycUtil.isCydycByMid(mActivity)){
            cydycFeedbackService.setVisibility(View.VISIBLE);
        }

        // Stays null when the asset fails to parse or no entry matches either mid. In that case no
        // row is touched and every row keeps its layout visibility.
        JSONArray userConfig = null;

        // The asset is a JSON array of objects, each with a mid string and a d array of item
        // entries.
        String userConfigString = FileUtil.readAssets(mActivity, "UserConfig.json");
        try {
            JSONArray userConfigJsonArray = new JSONArray(userConfigString);
            if(userConfigJsonArray.length() > 0){

                for(int i = 0; i < userConfigJsonArray.length(); i ++){
                    // The first entry whose mid equals the current mall's mid wins, and the break
                    // ignores any later duplicates.
                    if(userConfigJsonArray.optJSONObject(i).optString("mid").equals(Common.getMid(mActivity))){
                        userConfig = userConfigJsonArray.optJSONObject(i).optJSONArray("d");
                        break;
                    }
                }
                // An empty d array counts the same as a missing one, so a mall entry with no items
                // also falls back.
                if(userConfig == null || userConfig.length() == 0){

                    // 当前商场没有配置时，使用默认mid的配置
                    for(int j = 0; j < userConfigJsonArray.length(); j ++){
                        // The fallback key is the mid string resource. For example, if the current
                        // mid "12" has no entry and the resource mid is "1", entry "1"'s d array
                        // is loaded.
                        if(userConfigJsonArray.optJSONObject(j).optString("mid").equals(mActivity.getResources().getString(R.string.mid))){
                            userConfig = userConfigJsonArray.optJSONObject(j).optJSONArray("d");
                            break;
                        }
                    }

                }

            }
        } catch (JSONException e) {
            // Malformed JSON is only logged. userConfig keeps whatever was assigned before the
            // exception, which is null when parsing the array itself failed.
            e.printStackTrace();
        }




        if(userConfig != null){
            // Entries are applied in array order, so if two entries share an item_num, the later
            // one's is flag and label win.
            for(int t = 0;t < userConfig.length(); t ++){
                // optInt returns 0 for a missing item_num; no case in controlUserItem matches 0,
                // so that entry changes nothing.
                int item = userConfig.optJSONObject(t).optInt("item_num");
                String itemNameString;
                // A LanguageControl is built for each entry and picks item_name or item_name_en
                // from that same entry.
                LanguageControl lControl = new LanguageControl(mActivity);
                itemNameString = lControl.getStringInJSON(userConfig.optJSONObject(t), "item_name", "item_name_en");
                int is = userConfig.optJSONObject(t).optInt("is");
                // controlUserItem receives this entry's own value, even though the field ends up
                // holding only the last entry's value.
                defaultSelectIndex = userConfig.optJSONObject(t).optInt("defaultSelectIndex");
                Common.println("UserFragmentV5 =========== " + t + ", item: " + item + ", itemNameString: " + itemNameString + ", is: " + is + ",defaultSelectIndex " + defaultSelectIndex);
                controlUserItem(item, itemNameString, is, v , defaultSelectIndex);
            }
        }

        //在控制完每一个Item之后，再用这些累计逻辑判断其父layout是否需要隐藏
        if(myScoreLayout.getVisibility() == View.GONE && myFollowLayout.getVisibility() ==View.GONE
                && mySignLayout.getVisibility() == View.GONE && myMsgLayout.getVisibility() == View.GONE){
            // Only GONE counts as hidden in these checks; a cell that is INVISIBLE still keeps the
            // strip shown.
            myHorizontalLin.setVisibility(View.GONE);
        }else{
            myHorizontalLin.setVisibility(View.VISIBLE);
        }

        // my_park is only ever hidden by this check, never shown. Its list, payment and bind rows
        // decide it.
        if( my_park_layout_v2.getVisibility() == View.GONE && my_park_payment_layout_v2.getVisibility()== View.GONE && myParkBindLayout.getVisibility() == View.GONE)
            my_park.setVisibility(View.GONE);

        // vipRel hides only when all twenty listed rows are GONE. The improve-info row is not
        // among them, so it alone cannot keep the section visible.
        if(myConsumePointLayout.getVisibility() == View.GONE && myParkPointLayout.getVisibility() == View.GONE
                && myConsumeLogLayout.getVisibility() == View.GONE && giftExchangeLayout.getVisibility() == View.GONE
                && myRightLayout.getVisibility() == View.GONE && memberRegistrationLayout.getVisibility() == View.GONE
                && customerServiceManagerLayout.getVisibility() == View.GONE
                && invitationCodeLayout.getVisibility() == View.GONE
                && myPasswordLayout.getVisibility() == View.GONE
                && myPointRegisterLayout.getVisibility() == View.GONE
                && myPointQueryLayout.getVisibility() == View.GONE
                && selfPointLayout.getVisibility() == View.GONE
                && my_vipcard_layout_v2.getVisibility() == View.GONE
                && my_card_layout_v2.getVisibility() == View.GONE
                && feedback_layout_v3.getVisibility() == View.GONE
                && myBookingOrder.getVisibility() == View.GONE
                && echelonKeepLayout.getVisibility() == View.GONE
                && monthInfoLayout.getVisibility() == View.GONE
                && unionUnitLayout.getVisibility() == View.GONE
                && childrenPassportLayout.getVisibility() == View.GONE
        )
            vipRel.setVisibility(View.GONE);
        else
            vipRel.setVisibility(View.VISIBLE);

        // The ticket package shows when any of these seven rows is visible. The game, lottery,
        // luck-draw and cool rows do not count toward it.
        if(my_groupon_layout_v2.getVisibility() == View.GONE && my_promotion_layout_v2.getVisibility() == View.GONE
                && myActivityLayoutV2.getVisibility() == View.GONE && myCashLayout.getVisibility() == View.GONE
                && mySignGiftLayout.getVisibility() == View.GONE && my_sale_tickets_layout_v2.getVisibility() == View.GONE
                && myGiftTicketLayout.getVisibility() == View.GONE
        )
            myTicketpackage.setVisibility(View.GONE);
        else
            myTicketpackage.setVisibility(View.VISIBLE);
        // The orders section depends on the movie, sale, group-purchase and lsj rows; the auction
        // row is not in this test.
        if( my_movie_layout_v2.getVisibility() == View.GONE && my_sale_layout_v2.getVisibility() == View.GONE && my_grouppurchase_layout_v2.getVisibility() == View.GONE && myLsjLayout.getVisibility() == View.GONE)
            myOrderLayout.setVisibility(View.GONE);
        else
            myOrderLayout.setVisibility(View.VISIBLE);
        if( my_park_layout_v2.getVisibility()== View.GONE && my_park_payment_layout_v2.getVisibility()== View.GONE && myParkBindLayout.getVisibility() == View.GONE)
            my_park.setVisibility(View.GONE);

        // my_food is hidden only when the three food rows and the six cydyc rows listed here are
        // all gone. Like my_park, this code never shows it again.
        if(my_ticket_layout_v2.getVisibility() == View.GONE && my_book_layout_v2.getVisibility() == View.GONE && my_menu_layout_v2.getVisibility() == View.GONE && myCydycTakeoutLayoutV2.getVisibility() == View.GONE && myCydycMenuLayoutV2.getVisibility() == View.GONE && myCydycBookLayoutV2.getVisibility() == View.GONE && myCydycQueueLayoutV2.getVisibility() == View.GONE && myCydycGroupLayoutV2.getVisibility() == View.GONE && myCydycEvaluationLayoutV2.getVisibility() == View.GONE)
            my_food.setVisibility(View.GONE);

        // myAppointment wraps the booking row and is hidden along with it.
        if(myBookingOrder.getVisibility() == View.GONE){
            myAppointment.setVisibility(View.GONE);
        }

        // The myWushang container follows its single row's visibility in the same way.
        if(myWushangRel.getVisibility() == View.GONE){
            myWushang.setVisibility(View.GONE);
        }



        myCardV2 = (TextView) v.findViewById(R.id.my_card_v2);

        my_avatar_v2 = (ImageView)v.findViewById(R.id.my_avatar_v2);
        my_name_v2 = (TextView)v.findViewById(R.id.my_name_v2);
        my_card_v2_layout = (LinearLayout)v.findViewById(R.id.my_card_v2_layout);


        my_avatar_layout_v2 = (LinearLayout)v.findViewById(R.id.my_avatar_layout_v2);

        myCardScore = (TextView) v.findViewById(R.id.my_card_score);
        myCardScoreText = (TextView) v.findViewById(R.id.my_card_score_text);

        // For the Shdyc app type, the card's points figure and its caption are hidden.
        if(Common.checkMall(mActivity)==ShdycUtil.APP_TYPE){
            myCardScore.setVisibility(View.GONE);
            myCardScoreText.setVisibility(View.GONE);
        }
        myCardNumber = (TextView) v.findViewById(R.id.my_card_number);
        exitLogin = (TextView) v.findViewById(R.id.exit_login);

        personalScrollView = (ScrollView) v.findViewById(R.id.personalScrollView);

        vipcardCon = (FrameLayout) v.findViewById(R.id.vipcard_con);
        qrImgShow = (ImageView) v.findViewById(R.id.qr_img_show);
        qrImg = (ImageView) v.findViewById(R.id.qr_img);

        header = (Header)v.findViewById(R.id.header);
        // The header has no back action. getMyVipCard may add right-hand edit text later, when the
        // mall setting allows editing.
        header.setLeftVisibility(View.GONE);
        header.setHeaderText(R.string.user_fragment_v6_header_text);
        if(noHeader)
            header.setVisibility(View.GONE);
        // Both calls come after every lookup, so openClick and buildBox see assigned fields.
        openClick();
        buildBox();

    }

    /**
     * Makes this fragment the listener for every tappable row and button. Views not registered
     * here, such as myParkFindCarLayout, myTicketpackage, vipRel and the month-info, union-unit,
     * echelon and children-passport rows, do nothing when tapped.
     */
    public void openClick(){

        freeOpenCard.setOnClickListener(this);
        bindCard.setOnClickListener(this);
        my_groupon_layout_v2.setOnClickListener(this);
        my_promotion_layout_v2.setOnClickListener(this);
        myActivityLayoutV2.setOnClickListener(this);
        my_card_layout_v2.setOnClickListener(this);
        my_grouppurchase_layout_v2.setOnClickListener(this);
        my_sale_tickets_layout_v2.setOnClickListener(this);
        my_sale_layout_v2.setOnClickListener(this);
        my_movie_layout_v2.setOnClickListener(this);
        my_ticket_layout_v2.setOnClickListener(this);
        my_book_layout_v2.setOnClickListener(this);
        my_menu_layout_v2.setOnClickListener(this);
        my_avatar_layout_v2.setOnClickListener(this);
        myMsgLayout.setOnClickListener(this);
        myFollowLayout.setOnClickListener(this);
        mySignLayout.setOnClickListener(this);
        myScoreLayout.setOnClickListener(this);
        exitLogin.setOnClickListener(this);
        myPointRegisterLayout.setOnClickListener(this);
        myPointQueryLayout.setOnClickListener(this);
        selfPointLayout.setOnClickListener(this);
        myGiftTicketLayout.setOnClickListener(this);
        mySignGiftLayout.setOnClickListener(this);
        my_park_layout_v2.setOnClickListener(this);
        my_park_payment_layout_v2.setOnClickListener(this);

        feedback_layout_v3.setOnClickListener(this);
        improve_info_layout_v3.setOnClickListener(this);
        my_vipcard_layout_v2.setOnClickListener(this);
        myGameTicketLayout.setOnClickListener(this);

        myCydycTakeoutLayoutV2.setOnClickListener(this);
        myCydycMenuLayoutV2.setOnClickListener(this);
        myCydycBookLayoutV2.setOnClickListener(this);
        myCydycQueueLayoutV2.setOnClickListener(this);
        myCydycGroupLayoutV2.setOnClickListener(this);
        myCydycEvaluationLayoutV2.setOnClickListener(this);
        myCydycPaymentLayoutV2.setOnClickListener(this);
        myLotteryTicketLayout.setOnClickListener(this);
        myLsjLayout.setOnClickListener(this);
        myParkBindLayout.setOnClickListener(this);
        myCashLayout.setOnClickListener(this);
        myLuckDrawLayout.setOnClickListener(this);
        myConsumePointLayout.setOnClickListener(this);
        myParkPointLayout.setOnClickListener(this);
        myConsumeLogLayout.setOnClickListener(this);
        giftExchangeLayout.setOnClickListener(this);
        myRightLayout.setOnClickListener(this);
        memberRegistrationLayout.setOnClickListener(this);
        customerServiceManagerLayout.setOnClickListener(this);
        invitationCodeLayout.setOnClickListener(this);
        myPasswordLayout.setOnClickListener(this);
        qrImgShow.setOnClickListener(this);
        myCoolTicketLayout.setOnClickListener(this);

        myMore.setOnClickListener(this);

        myAuctionLayoutV2.setOnClickListener(this);
        myWushangRel.setOnClickListener(this);

    }
    /**
     * Dispatches on view id in a fixed order: More first, then the avatar, then a login gate, then
     * a single if/else chain. A new branch that should need login has to go after the gate.
     */
    @Override
    public void onClick(View v) {


        // Checked before the login gate, so More opens for logged-out users too.
        if(v.getId() == R.id.my_more_setting || v.getId() == R.id.my_more_v2) {

            intent = new Intent(mActivity, MoreActivity.class);
            mActivity.startActivity(intent);
            return;
        }



        // A logged-out avatar tap does nothing. Request code 1000 goes through the host activity,
        // so its result is delivered to the activity's onActivityResult, not to this fragment's.
        if(v.getId() == R.id.my_avatar_layout_v2) {

            if(UserUtil.isLogin(mActivity)){
                intent = new Intent(mActivity, AccountActivity.class);
                mActivity.startActivityForResult(intent, 1000);
            }

            return;
        }

        // Every branch below needs a logged-in user; taps while logged out are dropped without
        // feedback.
        if(!UserUtil.isLogin(mActivity)) {
            return;
        }

        if(v.getId() == R.id.feedback_layout_v3){
            intent = new Intent(mActivity, MallQAActivity.class);
            mActivity.startActivity(intent);
            return;
        }
        if(v.getId() == R.id.improve_info_layout_v3){

            //点击完善信息上传行为
            Common.uploadBehavior(mActivity,
                    UserActions.UserActionEnum.MallCardInfoModify,
                    this.getClass().toString().replace("class ", ""));
            // Mid "43" has its own edit screen. Other malls choose by the old-login release
            // switch, and only the V3 screen receives isFromMallVip.
            if(Common.getMid(mActivity).equals("43")){
                intent = new Intent(mActivity, ModifyXyhVipCardInfoActivity.class);
                mActivity.startActivity(intent);
            }else {
                if (ReleaseConfig.isOldLogin(mActivity)) {
                    intent = new Intent(mActivity, ModifyVipCardInfoActivityV2.class);
                    mActivity.startActivity(intent);
                } else {
                    intent = new Intent(mActivity, ModifyVipCardInfoActivityV3.class);
                    intent.putExtra("isFromMallVip", true);
                    mActivity.startActivity(intent);
                }
            }
            return;
        }
        if(v.getId() == R.id.my_groupon_layout_v2){

            // Most rows below follow this pattern. A mall config wait flag sends the user to
            // LookingForwardActivity; otherwise a ReleaseConfig switch picks the old or new
            // screen. The config is read from MallConfigDB again on every tap rather than cached.
            if(new MallConfigDB(mActivity).getMallConfig().isGrouponWait()){
                intent = new Intent(mActivity, LookingForwardActivity.class);
            }else{
                if(ReleaseConfig.isOldGroupon(mActivity)){
                    intent = new Intent(mActivity, MyGrouponTicketsMainActivity.class);
                }else{
                    intent = new Intent(mActivity, MyGrouponTicketsMainActivityV2.class);
                }
            }

            mActivity.startActivity(intent);
        }else if(v.getId() == R.id.my_promotion_layout_v2){

            if(new MallConfigDB(mActivity).getMallConfig().isPromotionWait()){
                intent = new Intent(mActivity, LookingForwardActivity.class);
            }else{
                // A checkMall value of 177 takes precedence over the release switch and opens the
                // mall VIP coupon list.
                if(Common.checkMall(mActivity)==177) {
                    intent = new Intent(mActivity, MallVipPreferentialTicketsListActivity.class);
                }else if(ReleaseConfig.isOldPreferential(mActivity)){
                    intent = new Intent(mActivity, MyPreferentialActivityV2.class);
                }else{
                    intent = new Intent(mActivity, MyPreferentialActivityV3.class);
                    // ct tells MyPreferentialActivityV3 which list to show: 2 here for coupons, 1
                    // in the activity branch below.
                    intent.putExtra("ct", 2);
                }
            }

            mActivity.startActivity(intent);
        }else if(v.getId() == R.id.my_activity_layout_v2){

            if(new MallConfigDB(mActivity).getMallConfig().isActivitiesWait()){
                intent = new Intent(mActivity, LookingForwardActivity.class);
            }else{
                if(ReleaseConfig.isOldActivity(mActivity)){
                    intent = new Intent(mActivity, MyPreferentialActivityV2.class);
                }else{
                    intent = new Intent(mActivity, MyPreferentialActivityV3.class);
                    intent.putExtra("ct", 1);
                }
            }

            mActivity.startActivity(intent);
        }else if(v.getId() == R.id.my_card_layout_v2){

            if(new MallConfigDB(mActivity).getMallConfig().isVipWait()){
                intent = new Intent(mActivity, LookingForwardActivity.class);
            }else{

                // The Shdyc app opens its card package with type 1; every other app uses
                // MyVipCardsActivityV3.
                boolean isSHDYCAPP = ShdycUtil.isShdycByAppType(mActivity);
                if(isSHDYCAPP){
                    intent = new Intent(mActivity, MemberCardPackageActivity.class);
                    intent.putExtra("type", 1);
                }else{
                    intent = new Intent(mActivity, MyVipCardsActivityV3.class);
                }

            }

            mActivity.startActivity(intent);
        }else if(v.getId() == R.id.my_grouppurchase_layout_v2){

            // Group-purchase orders use the same groupon wait flag and release switch as the
            // groupon tickets row, but open the main order screens.
            if(new MallConfigDB(mActivity).getMallConfig().isGrouponWait()){
                intent = new Intent(mActivity, LookingForwardActivity.class);
            }else{
                if(ReleaseConfig.isOldGroupon(mActivity)){
                    intent = new Intent(mActivity, MyGrouponMainActivity.class);
                }else{
                    intent = new Intent(mActivity, MyGrouponMainActivityV2.class);
                }
            }

            mActivity.startActivity(intent);
        }else if(v.getId() == R.id.my_sale_layout_v2){

            if(new MallConfigDB(mActivity).getMallConfig().isSaleWait()){
                intent = new Intent(mActivity, LookingForwardActivity.class);
            }else{
                if(ReleaseConfig.isOldSale(mActivity)){
                    intent = new Intent(mActivity, MySaleMainActivity.class);
                }else{
                    intent = new Intent(mActivity, MySaleMainActivityV2.class);
                }
            }

            mActivity.startActivity(intent);
        }else if(v.getId() == R.id.my_sale_tickets_layout_v2){

            // Sale tickets and sale orders share isSaleWait and isOldSale; only the target screens
            // differ.
            if(new MallConfigDB(mActivity).getMallConfig().isSaleWait()){
                intent = new Intent(mActivity, LookingForwardActivity.class);
            }else{
                if(ReleaseConfig.isOldSale(mActivity)){
                    intent = new Intent(mActivity, MySaleMainTicketsActivity.class);
                }else{
                    intent = new Intent(mActivity, MySaleTicketsListActivity.class);
                }
            }

            mActivity.startActivity(intent);
        }else if(v.getId() == R.id.my_movie_layout_v2){

            if(new MallConfigDB(mActivity).getMallConfig().isMovieWait()){

                intent = new Intent(mActivity, LookingForwardActivity.class);
            }else{
                if(ReleaseConfig.isOldMovie(mActivity)){
                    intent = new Intent(mActivity, MyMovieOrderListActivity.class);
                }else{
                    intent = new Intent(mActivity, MyMovieOrderListActivityV2.class);
                }
            }

            mActivity.startActivity(intent);
        }else if (v.getId() == R.id.my_ticket_layout_v2) {

            // The three food rows share isFoodWait and have no release switch.
            if(new MallConfigDB(mActivity).getMallConfig().isFoodWait()){
                intent = new Intent(mActivity, LookingForwardActivity.class);
            }else{
                intent = new Intent(mActivity, MyFoodQueueListActivityV3.class);
            }

            mActivity.startActivity(intent);
        }else if (v.getId() == R.id.my_book_layout_v2) {

            if(new MallConfigDB(mActivity).getMallConfig().isFoodWait()){
                intent = new Intent(mActivity, LookingForwardActivity.class);
            }else{
                intent = new Intent(mActivity, MyFoodScheduledListActivityV2.class);
            }

            mActivity.startActivity(intent);
        }else if (v.getId() == R.id.my_menu_layout_v2) {

            if(new MallConfigDB(mActivity).getMallConfig().isFoodWait()){
                intent = new Intent(mActivity, LookingForwardActivity.class);
            }else{
                intent = new Intent(mActivity, MyFoodMenuActivity.class);
            }

            mActivity.startActivity(intent);
        }else if (v.getId() == R.id.my_park_layout_v2) {


            // Mid "103" always gets LookingForwardActivity, whatever the parking wait flag says.
            if (Common.getMid(mActivity).equals("103")) {
                intent = new Intent(mActivity, LookingForwardActivity.class);
                mActivity.startActivity(intent);
            } else {
                if (new MallConfigDB(mActivity).getMallConfig().isParkingWait()) {
                    intent = new Intent(mActivity, LookingForwardActivity.class);
                } else {
                    if (ReleaseConfig.isOldPark(mActivity)) {
                        intent = new Intent(mActivity, MyParkListActivityV2.class);
                    } else {
                        intent = new Intent(mActivity, MyParkListActivityV3.class);
                    }
                }

                mActivity.startActivity(intent);

            }

        }else if (v.getId() == R.id.my_park_payment_layout_v2) {

            // For the Shdyc app type this tap does nothing.
            if (Common.checkMall(mActivity) == ShdycUtil.APP_TYPE) {

            } else {
                if (new MallConfigDB(mActivity).getMallConfig().isParkingWait()) {
                    intent = new Intent(mActivity, LookingForwardActivity.class);
                } else {
                    if (ReleaseConfig.isOldPark(mActivity)) {
                        intent = new Intent(mActivity, MyParkPaymentListActivity.class);
                    } else {
                        intent = new Intent(mActivity, MyParkPaymentListActivityV2.class);
                    }
                }

                mActivity.startActivity(intent);
            }
        }else if (v.getId() == R.id.my_point_register_layout_v3) {

            // The old flow scans with CaptureActivity through the fragment, so its RESULT_QR
            // result reaches this fragment's onActivityResult and goes to MultiQRUtil. The new
            // flow opens QrPointsActivity without expecting a result.
            if (ReleaseConfig.isOldQrPoints(mActivity)) {
                intent = new Intent(mActivity, CaptureActivity.class);
                startActivityForResult(intent, 1234);
            } else {
                intent = new Intent(mActivity, QrPointsActivity.class);
                mActivity.startActivity(intent);
            }


        }else if (v.getId() == R.id.my_gift_ticket_layout_v3) {



            // The gift ticket list is gated only by the VIP wait flag; it has no release switch.
            if(new MallConfigDB(mActivity).getMallConfig().isVipWait()){
                intent = new Intent(mActivity, LookingForwardActivity.class);
            }else{
                intent = new Intent(mActivity, MallVipGiftTicketListActivityV2.class);
            }

            startActivity(intent);

        }else if (v.getId() == R.id.my_game_ticket_layout_v3) {

            // A local Intent hides the field here. The awards list is a web page at APP_LAPP_URL
            // plus Game/AwardsList.
            Intent intent = new Intent(mActivity, NewWebViewActivity.class);
            intent.putExtra("url", Constant.APP_LAPP_URL + "Game/AwardsList");
            startActivity(intent);
        }else if (v.getId() == R.id.my_sign_gift_ticket_layout_v3) {

            intent = new Intent(mActivity, MySignGiftListActivity.class);
            startActivity(intent);
        }else if (v.getId() == R.id.my_msg_layout) {

            if(UserUtil.isLogin(mActivity)){
                intent = new Intent(mActivity, MessageActivity.class);
                startActivity(intent);
            }



        }else if (v.getId() == R.id.my_follow_layout) {

            intent = new Intent(mActivity, MyFollowActivity.class);
            mActivity.startActivity(intent);
        }else if(v.getId() == R.id.my_sign_layout){

            // Check-in type 1 opens a web sign-in list and 2 signs in natively; any other value
            // makes the tap do nothing.
            if(new MallConfigDB(mActivity).getMallConfig().getCheckInType() == 1){
                String url = Constant.APP_LAPP_URL + "user/checkinlist";

                // Builds the query from the mid, the user uid and the app type. For example, mid
                // "12", uid "u9" and type 3 give the suffix user/checkinlist?mid=12&m=u9&type=3.
                url = String.format(url+"?mid=%s&m=%s&type=%s",
                        Common.getMid(mActivity),
                        UserData.getUserUID(mActivity),
                        Common.checkMall(mActivity)
                );

                intent = new Intent(mActivity, NewWebViewActivity.class);
                intent.putExtra("url", url);
                // preActivity carries the host's local class name into the web view.
                intent.putExtra("preActivity", mActivity.getLocalClassName());
                mActivity.startActivity(intent);



            }else if(new MallConfigDB(mActivity).getMallConfig().getCheckInType() == 2){

                // After a successful native sign-in only the top counters refresh, so the sign
                // count updates; the today-status label waits until the next onResume.
                SignUtil.clickSign(mActivity, new StartActivityUtil.SignSuccessLinstener() {
                    @Override
                    public void onSignSuccess() {
                        getTopCount();
                    }
                });

            }



        }else if (v.getId() == R.id.my_score_layout) {


            // Malls with group id 1 use the WFJ points list and return early, before the Shxsj and
            // mid checks.
            boolean isWFJ = new MallInfoDB(mActivity).getMallInfo().getGroupId() == 1;
            if(isWFJ){
                intent = new Intent(mActivity, MallVipWfjPointsQureyListActivityV2.class);
                mActivity.startActivity(intent);
                return;
            }


            if(ShxsjUtil.isShxsjByMid(mActivity)){
                intent = new Intent(mActivity, MallVipXsjPointsQureyListMainActivity.class);
                mActivity.startActivity(intent);

            } else if(Common.getMid(mActivity).equals("188")){
                intent = new Intent(mActivity, MyFruitActivity.class);
                mActivity.startActivity(intent);
            }  else{
                if(new MallConfigDB(mActivity).getMallConfig().isVipWait()){
                    intent = new Intent(mActivity, LookingForwardActivity.class);
                }else{
                    intent = new Intent(mActivity, MallVipPointsQureyListActivityV2.class);
                }
                startActivity(intent);
            }


        }else if (v.getId() == R.id.my_point_query_layout_v3) {
            // Same routing as the score cell without the mid "188" case, so both entry points
            // reach the same points screens.
            boolean isWFJ = new MallInfoDB(mActivity).getMallInfo().getGroupId() == 1;
            if(isWFJ){
                intent = new Intent(mActivity, MallVipWfjPointsQureyListActivityV2.class);
                mActivity.startActivity(intent);
                return;
            }


            if(ShxsjUtil.isShxsjByMid(mActivity)){
                intent = new Intent(mActivity, MallVipXsjPointsQureyListMainActivity.class);
                mActivity.startActivity(intent);
            }else{
                if(new MallConfigDB(mActivity).getMallConfig().isVipWait()){
                    intent = new Intent(mActivity, LookingForwardActivity.class);
                }else{
                    intent = new Intent(mActivity, MallVipPointsQureyListActivityV2.class);
                }
                startActivity(intent);
            }


        }else if (v.getId() == R.id.my_self_point_layout_v3) {

            // The old flow checks login again and starts the scanner through the host activity
            // with code 1234, so its result goes to the activity, not this fragment. isPoints is
            // added only when photograph points are enabled.
            if(ReleaseConfig.isOldQrPoints(mActivity)) {
                if (UserUtil.isLogin(mActivity)) {
                    intent = new Intent(mActivity, CaptureActivity.class);
                    if (ReleaseConfig.isOpenPhotographPoints(mActivity)) {
                        intent.putExtra("isPoints", true);
                    }
                    mActivity.startActivityForResult(intent, 1234);
                }
            }else{
                intent = new Intent(mActivity, QrPointsActivity.class);
                mActivity.startActivity(intent);
            }

        }else if (v.getId() == R.id.my_vipcard_layout_v2) {

            if(new MallConfigDB(mActivity).getMallConfig().isVipWait()){
                intent = new Intent(mActivity, LookingForwardActivity.class);
            }else{
                // A checkMall value of 15 uses the WFJBH card list; the VIP wait flag still comes
                // first.
                if(Common.checkMall(mActivity) == 15){
                    intent = new Intent(mActivity, WfjbhMyVipCardsListActivity.class);
                }else{
                    intent = new Intent(mActivity, MallVipCardMainActivity.class);
                }
            }

            startActivity(intent);
        }else if (v.getId() == R.id.exit_login) {



            // Logout records the action, clears the session through UserData and resets each
            // counter and card view to its logged-out text. It then lets the host refresh, re-runs
            // initData, scrolls to the top and broadcasts the sign-out.
            Common.uploadBehavior(mActivity.getApplicationContext(),
                    UserActions.UserActionEnum.UserLoginOut,
                    mActivity.getLocalClassName());


            // Runs before initData below, so that call sees the session state after logout.
            UserData.exitLogin(mActivity);


            // While logged out the top cells show "-"; getTopCount writes numbers again after the
            // next login.
            myMsgNumber.setText("-");
            myFollowNumber.setText("-");
            my_card_v2_layout.setVisibility(View.GONE);
            mUnsignImgView.setVisibility(View.GONE);
            // Mid "189" uses the sign-gift label; getTodaySignStatus makes the same choice.
            if (Common.getMid(mActivity).equals("189")) {
                mSignTextView.setText(R.string.user_fragment_v6_sign_gift);
            } else {
                mSignTextView.setText(R.string.user_fragment_v6_sign);
            }

            mySignNumber.setText("-");
            // Badges are cleared to empty text, the same text getBottomCount writes for a count of
            // zero.
            myGrouponCountV2.setText("");
            mySaleTicketsCountV2.setText("");
            myGroupPurchaseCountV2.setText("");
            mySaleCountV2.setText("");
            myMovieCountV2.setText("");
            myTicketCountV2.setText("");
            myBookCountV2.setText("");
            myMenuCountV2.setText("");
            myPromotionCountV2.setText("");
            myCoolCountV2.setText("");
            myActivityCountV2.setText("");
            myCardV2.setText("");
            myCardNumber.setText("");
            myPointQueryCountV3.setText("");
            myScoreNumber.setText("-");
            myCydycTakeoutCountV2.setText("");
            myCydycMenuCountV2.setText("");
            myCydycBookCountV2.setText("");
            myCydycQueueCountV2.setText("");
            myCydycGroupCountV2.setText("");
            myCydycEvaluationCountV2.setText("");
            myCydycPaymentCountV2.setText("");
            myCardV2.setVisibility(View.GONE);
            vipcardCon.setVisibility(View.GONE);
            myCardNumber.setVisibility(View.GONE);

            // Builds the host's package plus local class name and looks for a fixed class name in
            // it. Mid "66", the Shdyc app and the Dlhlgc app are skipped. On a match the host is
            // cast to MainActivity and asked for its state.
            if ((mActivity.getPackageName() + "." + mActivity.getLocalClassName()).contains("com.garravio.brinotra.MainActivity")
                    && !Common.getMid(mActivity).equals("66") && !ShdycUtil.isShdycByAppType(mActivity) && !DlhlgcUtil.isDlhlgcByMid(mActivity)){

                MainActivity ma = (MainActivity)mActivity;
                ma.getMyState();
            }

            // For Xtj app types the host is cast to MainActivity to refresh its home page, so the
            // host must be that activity.
            if(XtjUtil.isXtjByAppType(mActivity)) {
                MainActivity ma = (MainActivity) mActivity;
                ma.refreshHome();
            }



            // Resets the card to its plain rounded background and the QR toggle to show mode,
            // consistent with isShowCard being true again.
            vipcardCon.setBackgroundResource(R.drawable.corners_bg_v2);
            isShowCard = true;
            qrImgShow.setImageResource(R.drawable.ic_my_vipcard_qr_show);

            //退出登录上传行为
            Common.uploadBehavior(mActivity,
                    UserActions.UserActionEnum.UserLoginOut,
                    this.getClass().toString().replace("class ", ""));

            my_avatar_v2.setImageResource(R.drawable.bg_my_icon_v3);
            my_name_v2.setText(R.string.user_fragment_v6_sign_in);
            exitLogin.setVisibility(View.GONE);

            // initData runs again so that any still-stored token loads fresh data; the scroll puts
            // the user back at the top of the page.
            initData();
            personalScrollView.scrollTo(0, 0);

            // Other components learn about the logout through this broadcast.
            new Receiver().sendSignOutBroadcastReceiver(mActivity);
        }else if (v.getId() == R.id.my_cydyc_takeout_layout_v2) {

            // The cydyc rows all open one web view class and select the page with a boolean extra:
            // isTakeout, isMenu, isBook, isGroup, isEvaluation or isPayment. The queue row is the
            // exception and reuses the native queue list.
            intent = new Intent(mActivity, CydycFoodWebViewActivity.class);
            intent.putExtra("isTakeout", true);
            startActivity(intent);
        }else if (v.getId() == R.id.my_cydyc_menu_layout_v2) {

            intent = new Intent(mActivity, CydycFoodWebViewActivity.class);
            intent.putExtra("isMenu", true);
            startActivity(intent);
        }else if (v.getId() == R.id.my_cydyc_book_layout_v2) {

            intent = new Intent(mActivity, CydycFoodWebViewActivity.class);
            intent.putExtra("isBook", true);
            startActivity(intent);
        }else if (v.getId() == R.id.my_cydyc_queue_layout_v2) {

            if(new MallConfigDB(mActivity).getMallConfig().isFoodWait()){
                intent = new Intent(mActivity, LookingForwardActivity.class);
            }else{
                intent = new Intent(mActivity, MyFoodQueueListActivityV3.class);
            }

            mActivity.startActivity(intent);
        }else if (v.getId() == R.id.my_cydyc_group_layout_v2) {

            intent = new Intent(mActivity, CydycFoodWebViewActivity.class);
            intent.putExtra("isGroup", true);
            startActivity(intent);
        }else if (v.getId() == R.id.my_cydyc_evaluation_layout_v2) {

            intent = new Intent(mActivity, CydycFoodWebViewActivity.class);
            intent.putExtra("isEvaluation", true);
            startActivity(intent);
        }else if (v.getId() == R.id.my_cydyc_payment_layout_v2) {

            intent = new Intent(mActivity, CydycFoodWebViewActivity.class);
            intent.putExtra("isPayment", true);
            startActivity(intent);
        }else if (v.getId() == R.id.my_lottery_ticket_layout_v3) {

            // The lottery page URL is not fixed; getUrl asks the server for it first.
            getUrl();
        }else if (v.getId() == R.id.my_lsj_layout_v2) {
            // The lsj order list is a web page whose title comes from a string resource.
            String url = Constant.APP_LAPP_URL+"mmall/order/list";
            intent = new Intent(mActivity, NewWebViewActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("title", mActivity.getResources().getString(R.string.user_fragment_v6_lsj_order));
            intent.putExtra("preActivity", mActivity.getLocalClassName());
            startActivity(intent);
        }else if (v.getId() == R.id.my_park_bind_layout_v2) {

            intent = new Intent(mActivity, MyParkBindActivity.class);
            startActivity(intent);
        }else if (v.getId() == R.id.my_cash_layout_v2) {

            intent = new Intent(mActivity, MyCashTicketsListActivity.class);
            startActivity(intent);
        }else if (v.getId() == R.id.my_luck_draw_layout_v3) {

            intent = new Intent(mActivity, MyRaffleTicketsListActivity.class);
            startActivity(intent);
        }else if (v.getId() == R.id.my_consume_point_layout_v3) {
            intent = new Intent(mActivity, MallVipConsumePointQueryActivity.class);
            mActivity.startActivity(intent);
        }else if (v.getId() == R.id.my_park_point_layout_v2) {
            intent = new Intent(mActivity, MallVipCarPointQueryActivity.class);
            mActivity.startActivity(intent);
        }else if (v.getId() == R.id.my_consume_log_layout_v2) {
            intent = new Intent(mActivity, MallVipConsumeQueryActivityV2.class);
            startActivity(intent);
        }else if (v.getId() == R.id.giftexchange_layout_v3) {
            // checkMall 65 opens a third-party points mall in a web view, the Shdyc app opens
            // fruit exchange, and every other mall gets the points exchange list.
            if(Common.checkMall(mActivity) == 65){
                String url = Constant.APP_LAPP_URL+"ThirdParty/WuYue/IntegralMall";
                intent = new Intent(mActivity, NewWebViewActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("preActivity", mActivity.getLocalClassName());
                mActivity.startActivity(intent);
            }else if(Common.checkMall(mActivity)==ShdycUtil.APP_TYPE){
                intent = new Intent(mActivity, FruitExchangeActivity.class);
                mActivity.startActivity(intent);
            }else{
                intent = new Intent(mActivity, MallVipPointsExchangeListActivityV2.class);
                mActivity.startActivity(intent);
            }
        }else if (v.getId() == R.id.my_right_layout_v3) {
            // The mall id is appended as _mid; for example, mid "12" gives the suffix
            // mallcard/memberright?_mid=12.
            String url = Constant.APP_LAPP_URL+"mallcard/memberright?_mid="+ Common.getMid(mActivity);
            Common.println("url:"+url);
            intent = new Intent(mActivity, NewWebViewActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("preActivity", mActivity.getLocalClassName());
            mActivity.startActivity(intent);
        }else if (v.getId() == R.id.my_member_registration_layout_v3) {
            // The tab index sent is the literal 1; defaultSelectIndex only appears in the log
            // line.
            intent = new Intent(mActivity, ActivitiesListActivityV5.class);
            intent.putExtra("index", 1);
            Common.println("defaultSelectIndex===" + defaultSelectIndex);
            mActivity.startActivity(intent);
        }else if (v.getId() == R.id.my_customer_service_manager_layout_v3) {
            intent = new Intent(mActivity, NewWebViewActivity.class);
            // This branch passes the full class name as preActivity, where the other web view
            // branches pass the local class name.
            intent.putExtra("preActivity", mActivity.getClass().getName());
            String url = "http://www.shop-portal.example/h5/call_manage/index.html";
            intent.putExtra("url", url);
            mActivity.startActivity(intent);
        }else if (v.getId() == R.id.my_invitation_code_layout_v3) {
            intent = new Intent(mActivity, GetInvitationCodeActivity.class);
            mActivity.startActivity(intent);
        }else if (v.getId() == R.id.my_password_layout_v3) {
            intent = new Intent(mActivity, MallVipPointPasswordActivity.class);
            mActivity.startActivity(intent);
        }else if(v.getId() == R.id.qr_img_show) {
            intent = new Intent(mActivity, MallVipCardQRActivity.class);
            // cardNumber comes from the last card response; the QR button is only made visible in
            // getMyVipCard's has-card branch, which also sets it.
            intent.putExtra("cardNumber", cardNumber);
            mActivity.startActivity(intent);
        }else if(v.getId() == R.id.my_cool_ticket_layout_v3) {
            intent = new Intent(mActivity, CoolTicketsListActivity.class);
            mActivity.startActivity(intent);
        }else if (v.getId() == R.id.my_auction_layout_v2) {
            intent = new Intent(mActivity, MyAuctionMainActivity.class);
            mActivity.startActivity(intent);
        }else if(v.getId() == R.id.my_wushang_rel) {
            Intent intent = new Intent(mActivity, NewWebViewActivity.class);
            // Opens the APP_LAPP_URL root with a fixed _mid of 158, whatever the current mall is.
            intent.putExtra("url", Constant.APP_LAPP_URL + "?_mid=158");
            mActivity.startActivity(intent);
        } else if(v.getId() == R.id.new_share) {

            // Same screen choice as the improve-info branch, but without the mid "43" case and
            // without the behavior upload.
            if(UserUtil.isLogin(mActivity)) {
                if (ReleaseConfig.isOldLogin(mActivity)) {
                    Intent intent = new Intent(mActivity, ModifyVipCardInfoActivityV2.class);
                    startActivity(intent);
                } else {

                    Intent intent = new Intent(mActivity, ModifyVipCardInfoActivityV3.class);
                    intent.putExtra("isFromMallVip", true);
                    startActivity(intent);

                }
            }
        }else if(v.getId() == R.id.free_open_card){ //免费开卡
            // Highlights Open Card and dims Bind Card; the styles are not reset afterwards, so the
            // last choice stays marked.
            freeOpenCard.setTextColor(getResources().getColor(R.color.text_ffffff));
            bindCard.setTextColor(getResources().getColor(R.color.red_text));
            freeOpenCard.setBackgroundDrawable(getResources().getDrawable(R.drawable.red_radius_2));
            bindCard.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_radius_2));

            //点击免费开卡上传行为
            Common.uploadBehavior(mActivity,
                    UserActions.UserActionEnum.MallCardActivateCardAdd,
                    this.getClass().toString().replace("class ", ""));
            // Started through the fragment with code 1811, so the result reaches this fragment's
            // onActivityResult. The new screen also receives cid, which is empty until a card
            // response has set it.
            if(ReleaseConfig.isOldLogin(mActivity)) {
                Intent intent = new Intent(mActivity, MallVipRegisterOrBindActivity.class);
                intent.putExtra("isRegister", true);
                startActivityForResult(intent, 1811);
            }else{

                Intent intent = new Intent(mActivity, MallVipRegisterOrBindActivityV2.class);
                intent.putExtra("isRegister", true);
                intent.putExtra("cid", cid);
                startActivityForResult(intent, 1811);
            }
        }else if(v.getId() == R.id.bind_card){ //绑定会员卡
            // Mirrors the open-card branch: Bind is highlighted and code 1911 is used.
            freeOpenCard.setTextColor(getResources().getColor(R.color.red_text));
            bindCard.setTextColor(getResources().getColor(R.color.text_ffffff));
            freeOpenCard.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_radius_2));
            bindCard.setBackgroundDrawable(getResources().getDrawable(R.drawable.red_radius_2));

            //点击绑定会员卡上传行为
            Common.uploadBehavior(mActivity,
                    UserActions.UserActionEnum.MallCardBindCard,
                    this.getClass().toString().replace("class ", ""));
            if(ReleaseConfig.isOldLogin(mActivity)) {
                Intent intent = new Intent(mActivity, MallVipRegisterOrBindActivity.class);
                intent.putExtra("isBind", true);
                // Sent through the fragment, as registration is, so its result reaches this
                // fragment's onActivityResult.
                startActivityForResult(intent, 1911);
            }else{
                Intent intent = new Intent(mActivity, MallVipRegisterOrBindActivityV2.class);
                intent.putExtra("isBind", true);
                intent.putExtra("cid", cid);
                startActivityForResult(intent, 1911);
            }

        }
    }


    /**
     * Shows a cancelable loading dialog, POSTs an empty body to LOTTERY_ORDER_LIST and opens the
     * returned d.olUrl in a titled web view. The dialog closes on cancel, on a response and on a
     * network error.
     */
    private void getUrl(){
        dialog = new LoadingDialog();
        // Cancelling only closes the dialog; the request keeps running and can still open the page
        // when it returns.
        dialog.progressDialogShowIsCancelable(mActivity, new View.OnClickListener(){

            @Override
            public void onClick(View arg0) {
                dialog.progressDialogDismiss();
            }

        });
        Map<String, String> map = new HashMap<String, String>();
        WebAPI.getInstance(mActivity).requestPost(Constant.LOTTERY_ORDER_LIST, map, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                dialog.progressDialogDismiss();

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if(CheckCallback.checkHttpResult(mActivity, jsonObject)==1){
                        // getJSONObject throws when d is missing; the catch only logs, so no page
                        // opens.
                        String url = jsonObject.getJSONObject("d").optString("olUrl");
                        intent = new Intent(mActivity, NewWebViewActivity.class);
                        intent.putExtra("preActivity", mActivity.getLocalClassName());
                        intent.putExtra("title", mActivity.getResources().getString(R.string.user_fragment_v6_my_lottery));
                        intent.putExtra("url", url);
                        startActivity(intent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener(){

            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.progressDialogDismiss();
            }

        });
    }

    /**
     * Fetches the full profile when a token is stored, fills in the name and avatar, and then
     * chains the card request. It runs at creation, after logout and after a register or bind
     * result.
     */
    private void initData() {


        String strToken = UserData.getUserToken(mActivity);
        // Null, empty and the literal "null" all count as logged out.
        if(strToken != null && !"".equals(strToken) && !"null".equals(strToken)) {

            Map<String, String> map = new HashMap<String, String>();
            WebAPI.getInstance(mActivity).requestPost(Constant.USER_INFO_ALL, map, new Response.Listener<String>() {

                @Override
                public void onResponse(String res) {
                    Common.println("UserFragmentV6 ================ User info: " + res);
                    try {
                        int m;
                        // CheckCallback's result of 1 marks success; any other value leaves the
                        // views untouched.
                        jsonObj = new JSONObject(res);
                        m = CheckCallback.checkHttpResult(mActivity, jsonObj);
                        Common.println("jsonObj===="+String.valueOf(jsonObj));
                        if(m == 1) {

                            // getString and getInt throw on a missing key, so a response without
                            // n, nn, g or mb skips everything below, including the card request.
                            name = jsonObj.getString("n");
                            nick = jsonObj.getString("nn");
                            sex = jsonObj.getInt("g");
                            phone = jsonObj.getString("mb");
                            // Called after the profile fields are stored, so its Shdyc branch can
                            // build the name from name and sex. Both requests are asynchronous, so
                            // the card may render before the avatar.
                            getMyVipCard();

                            // Non-Shdyc apps show and store the nickname here; the Shdyc app sets
                            // its name later in getMyVipCard.
                            if(Common.checkMall(mActivity) != ShdycUtil.APP_TYPE){
                                UserData.setUserName(mActivity, jsonObj.getString("nn"));
                                my_name_v2.setText(jsonObj.getString("nn"));
                            }

                            strAvatar = jsonObj.getString("a");//头像
                            // The URL is kept as the view's tag even when it is empty.
                            my_avatar_v2.setTag(strAvatar);
                            if(strAvatar != null && !"".equals(strAvatar) && !"null".equals(strAvatar)) {
                                // Asks for a 75 by 75 image. Volley's ImageLoader may call
                                // onResponse without a bitmap before the load completes, and the
                                // null check ignores that call.
                                DownImage.getInstance(mActivity).singleDownloadImg(strAvatar, 75, 75, new ImageLoader.ImageListener() {

                                    @Override
                                    public void onErrorResponse(VolleyError arg0) {

                                    }

                                    @Override
                                    public void onResponse(ImageLoader.ImageContainer arg0, boolean arg1) {
                                        if(arg0.getBitmap() != null) {
                                            // 头像处理为圆角
                                            Bitmap bitmap = arg0.getBitmap();
                                            bitmap  = ImageUtil.getRoundedCornerBitmap(bitmap);
                                            my_avatar_v2.setImageBitmap(bitmap);
                                        }
                                    }

                                });
                            }

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError arg0) {

                }

            });

        }

    }

    /**
     * Asks for today's check-in records, first page of ten, and switches the sign cell between its
     * signed and not-signed states. onResume calls it whenever a token exists.
     */
    private void getTodaySignStatus() {

        String strToken = UserData.getUserToken(mActivity);
        if(strToken != null && !"".equals(strToken) && !"null".equals(strToken))
        {

            HashMap<String, String> params = new HashMap<String, String>();
            params.put("pi", "1");
            params.put("ps", "10");

            // st and et bound the query to today, from 00:00:00 to 23:59:59.
            params.put("st", Common.getToday(TODAYSTART));
            params.put("et", Common.getToday(TODAYEND));


            WebAPI.getInstance(mActivity).requestPost(Constant.CHECKIN_RECORD_LIST, params, new Response.Listener<String>() {

                @Override
                public void onResponse(String arg0) {

                    try {
                        jsonObj = new JSONObject(arg0);
                        System.out.println("signList: " + arg0);
                        final int m = CheckCallback.checkHttpResult(mActivity, jsonObj);
                        if(m == 1) {
                            // c is the record count. For example, c = 1 shows the signed label and
                            // hides the unsigned dot, while c = 0 shows the not-signed-today label
                            // and the dot; a missing c reads as 0.
                            int c = jsonObj.optInt("c");
                            if(c>=1){
                                if (Common.getMid(mActivity).equals("189")) {
                                    mSignTextView.setText(R.string.user_fragment_v6_sign_gift);
                                } else {
                                    mSignTextView.setText(R.string.user_fragment_v6_sign);
                                }
                                mUnsignImgView.setVisibility(View.GONE);
                            }else{
                                mSignTextView.setText(R.string.user_fragment_v6_no_sign_in_today);
                                mUnsignImgView.setVisibility(View.VISIBLE);
                            }
                        }else if(m == -1){
                            // A result of -1 also shows the signed label with no dot; any other
                            // result leaves the cell as it was.
                            if (Common.getMid(mActivity).equals("189")) {
                                mSignTextView.setText(R.string.user_fragment_v6_sign_gift);
                            } else {
                                mSignTextView.setText(R.string.user_fragment_v6_sign);
                            }
                            mUnsignImgView.setVisibility(View.GONE);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }



                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError arg0) {

                }

            });


        }

    }

    /**
     * Fetches the top counters and the member grade. It is public and is also called from the
     * native sign-in success callback. Its token check accepts the literal "null", unlike
     * initData's.
     */
    public void getTopCount(){

        String userToken = UserData.getUserToken(mActivity);
        if(userToken != null && !"".equals(userToken)){

            Map<String, String> map = new HashMap<String, String>();
            WebAPI.getInstance(mActivity).requestPost(Constant.GET_V3_COUNT,
                    map, new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {

                            Common.println(response);

                            JSONObject jsonObject;
                            try {
                                jsonObject = new JSONObject(response);

                                // optInt gives 0 for missing counts, so those cells show "0"
                                // rather than the "-" used while logged out.
                                int unc = jsonObject.optInt("unc") ;
                                int fc = jsonObject.optInt("fc") ;
                                int cc = jsonObject.optInt("cc") ;
                                // p goes through Common.decimalPlace with 2 and is then parsed to
                                // a double. Printing a double drops trailing zeros, so a string
                                // "12.50" would display as 12.5.
                                double p = Double.parseDouble(Common.decimalPlace(jsonObject.optString("p") , 2));
                                // g is read with getString, so a response without it throws here,
                                // before any setText, and all four counters stay unchanged.
                                String g = jsonObject.getString("g");


                                myMsgNumber.setText(""+unc);
                                myFollowNumber.setText(""+fc);
                                mySignNumber.setText(""+cc);
                                myScoreNumber.setText(""+p);


                                // The VIP suffix string is appended to the grade unless the grade
                                // already contains it, so the suffix never appears twice. The
                                // Shdyc app leaves the grade text as it is but still makes the
                                // view visible.
                                String vip = mActivity.getResources().getString(R.string.user_fragment_v6_vip);

                                if(Common.checkMall(mActivity) != ShdycUtil.APP_TYPE){
                                    if(!g.contains(vip))
                                        myCardV2.setText(g + vip);
                                    else
                                        myCardV2.setText(g);
                                }

                                myCardV2.setVisibility(View.VISIBLE);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }




                        }
                    }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {

                            if (error.networkResponse != null) {

                            }

                        }
                    });


        }

    }

    //获取底部统计数量
    private void getBottomCount(){

        // Same token rule as getTopCount: null and empty skip the request.
        String userToken = UserData.getUserToken(mActivity);
        if(userToken != null && !"".equals(userToken)){

            Map<String, String> map = new HashMap<String, String>();
            WebAPI.getInstance(mActivity).requestPost(Constant.GET_MY_PAGE_ALL_COUNTS,
                    map, new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {

                            Common.println(response);

                            JSONObject jsonObject;
                            try {
                                jsonObject = new JSONObject(response);

                                // Each count feeds one badge: gcc groupon tickets, pcc sale
                                // tickets, goc group orders, poc sale orders, moc movie, loc
                                // queue, bc booking, odc menu, pc promotion and ac activity.
                                int gcc = jsonObject.optInt("gcc") ;
                                int pcc = jsonObject.optInt("pcc") ;
                                int goc = jsonObject.optInt("goc") ;
                                int poc = jsonObject.optInt("poc") ;
                                int moc = jsonObject.optInt("moc") ;
                                int loc = jsonObject.optInt("loc") ;
                                int bc = jsonObject.optInt("bc") ;
                                int odc = jsonObject.optInt("odc") ;
                                int pc = jsonObject.optInt("pc") ;
                                int ac = jsonObject.optInt("ac") ;


                                //餐饮数量统计
                                int ytswm = jsonObject.optInt("ytswm") ;
                                // The cydyc keys ytswm, ytsdc, ytswz, ytspd, ytstg, ytspj and
                                // ytszf feed the takeout, menu, book, queue, group, evaluation and
                                // payment badges, in that order.
                                int ytsdc = jsonObject.optInt("ytsdc") ;
                                int ytswz = jsonObject.optInt("ytswz") ;
                                int ytspd = jsonObject.optInt("ytspd") ;
                                int ytstg = jsonObject.optInt("ytstg") ;
                                int ytspj = jsonObject.optInt("ytspj") ;
                                int ytszf = jsonObject.optInt("ytszf") ;

                                int adc = jsonObject.optInt("adc");

                                // A badge shows only a positive count; zero, negative or missing
                                // values give empty text. For example, gcc = 3 shows "3" and gcc =
                                // 0 shows nothing.
                                myGrouponCountV2.setText(gcc > 0 ? gcc + "" : "");
                                mySaleTicketsCountV2.setText(pcc > 0 ? pcc + "" : "");
                                myGroupPurchaseCountV2.setText(goc > 0 ? goc + "" : "");
                                mySaleCountV2.setText(poc > 0 ? poc + "" : "");
                                myMovieCountV2.setText(moc > 0 ? moc + "" : "");
                                myTicketCountV2.setText(loc > 0 ? loc + "" : "");
                                myBookCountV2.setText(bc > 0 ? bc + "" : "");
                                myMenuCountV2.setText(odc > 0 ? odc + "" : "");
                                myPromotionCountV2.setText(pc > 0 ? pc + "" : "");
                                // Mid "195" shows promotion plus activity on the cool badge; for
                                // example, pc = 2 and ac = 1 give "3". For other malls this method
                                // never writes the cool badge.
                                if(Common.getMid(mActivity).equals("195")){
                                    myCoolCountV2.setText(pc+ac > 0 ? (pc+ac) + "" : "");
                                }
                                myActivityCountV2.setText(ac > 0 ? ac + "" : "");

                                myCydycTakeoutCountV2.setText(ytswm > 0 ? ytswm + "" : "");
                                myCydycMenuCountV2.setText(ytsdc > 0 ? ytsdc + "" : "");
                                myCydycBookCountV2.setText(ytswz > 0 ? ytswz + "" : "");
                                myCydycQueueCountV2.setText(ytspd > 0 ? ytspd + "" : "");
                                myCydycGroupCountV2.setText(ytstg > 0 ? ytstg + "" : "");
                                myCydycEvaluationCountV2.setText(ytspj > 0 ? ytspj + "" : "");
                                myCydycPaymentCountV2.setText(ytszf > 0 ? ytszf + "" : "");

                                // adc drives the game ticket badge; logout does not clear this
                                // badge.
                                myGameTicketCountV2.setText(adc > 0 ? adc + "" : "");

                                // checkMall 177 hides the promotion badge entirely rather than
                                // leaving it empty.
                                if(Common.checkMall(mActivity) == 177){
                                    myPromotionCountV2.setVisibility(View.GONE);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }




                        }
                    }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {

                            if (error.networkResponse != null) {

                                Common.println("error.networkResponse:"+error.networkResponse.statusCode);
                            }

                        }
                    });


        }

    }

    private void getMenuInfo(){

        if(Common.getMid(mActivity).equals("73")){
            my_park.setVisibility(View.GONE);
        }

        if(Common.getMid(mActivity).equals("72")){
            my_park_layout_v2.setVisibility(View.GONE);
        }

        MallConfig config = new MallConfigDB(mActivity).getMallConfig();

        if(config != null){


            boolean isPointCheck = config.getPointCheck(); // 是否显示积分功能
            config.getPointQuery();
            boolean isEcard = config.getEcard(); // 是否显示会员卡
            int checkInType = new MallConfigDB(mActivity).getMallConfig().getCheckInType(); // 签到类型，0 不显示
            boolean isGroupon = config.getGroupon(); // 是否支热门团购
            boolean isSale = config.getSale(); // 是否支持热门特卖
            boolean isFood = config.getFood(); // 是否支美食排队
            boolean isMovie = config.getMovie(); // 是否支电影选座
            boolean isPointExchange = config.getPointExchange(); // 是否支积分兑换
            boolean isParkPayment = config.getParkPayment(); // 是否支停车缴费
            boolean isAttentionShop = config.getAttentionShop();// 关注商家
            boolean isUserMessage = config.getUserMessage(); // 会员消息
            boolean isMemberPoint = config.getMemberPoint(); // 会员积分
            boolean isGameTickets = config.isGameTickits();
            checkInUrl = config.getCheckinUrl();


            if(isPointCheck){

                myPointRegisterLayout.setVisibility(View.VISIBLE);
            }else{

                myPointRegisterLayout.setVisibility(View.GONE);
            }

            if(Common.getMid(mActivity).equals("66")){

                feedback_layout_v3.setVisibility(View.GONE);
            }

            if(isEcard){ // 展示

                if(Common.getMid(mActivity).equals("53") || Common.checkMall(mActivity)==89){
                    my_card_layout_v2.setVisibility(View.GONE);
                }else{
                    my_card_layout_v2.setVisibility(View.VISIBLE);
                }
            }else{//不展示

                my_card_layout_v2.setVisibility(View.GONE);

            }

            my_card_layout_v2.setVisibility(View.GONE);
            if(Common.getMid(mActivity).equals("42")|| Common.checkMall(mActivity)==89){
                mySignGiftLayout.setVisibility(View.VISIBLE);
            }else{
                mySignGiftLayout.setVisibility(View.GONE);
            }
            if(checkInType != 0){ // 展示
                mySignLayout.setVisibility(View.VISIBLE);
            }else{//不展示
                mySignLayout.setVisibility(View.GONE);
            }
            if(isAttentionShop){ // 展示
                myFollowLayout.setVisibility(View.VISIBLE);
            }else{//不展示
                myFollowLayout.setVisibility(View.GONE);
            }
            if(isUserMessage){ // 展示
                myMsgLayout.setVisibility(View.VISIBLE);
            }else{//不展示
                myMsgLayout.setVisibility(View.GONE);
            }
            if(isMemberPoint){ // 展示
                myScoreLayout.setVisibility(View.VISIBLE);
            }else{//不展示
                myScoreLayout.setVisibility(View.GONE);
            }

            //团购
            if(Common.getMid(mActivity).equals("103")){ //103不展示团购
                my_groupon_layout_v2.setVisibility(View.GONE);
            }else{
                if(isGroupon){
                    my_groupon_layout_v2.setVisibility(View.VISIBLE);
                    my_grouppurchase_layout_v2.setVisibility(View.VISIBLE);
                }else{
                    my_groupon_layout_v2.setVisibility(View.GONE);
                    my_grouppurchase_layout_v2.setVisibility(View.GONE);
                }

            }

            //特卖
            if(Common.getMid(mActivity).equals("103")){ //103不展示特卖
                my_sale_tickets_layout_v2.setVisibility(View.GONE);
            }else{
                if(isSale){
                    my_sale_tickets_layout_v2.setVisibility(View.VISIBLE);
                    my_sale_layout_v2.setVisibility(View.VISIBLE);
                }else{
                    my_sale_tickets_layout_v2.setVisibility(View.GONE);
                    my_sale_layout_v2.setVisibility(View.GONE);
                }
            }


            if (isFood) {
                my_food.setVisibility(View.VISIBLE);
            } else {
                my_food.setVisibility(View.GONE);
            }

            // 餐饮应用不展示
            if (CydycUtil.isCydycByMid(mActivity)) {
                my_food.setVisibility(View.GONE);
            }


            if(isMovie){
                my_movie_layout_v2.setVisibility(View.VISIBLE);
            }else{
                my_movie_layout_v2.setVisibility(View.GONE);
            }
            if(isPointExchange){ //展示
                myGiftTicketLayout.setVisibility(View.VISIBLE);
            }else{//不展示
                myGiftTicketLayout.setVisibility(View.GONE);
            }


            if(!isMovie&&!isSale&&!isGroupon){
                myOrderLayout.setVisibility(View.GONE);
            }else{
                myOrderLayout.setVisibility(View.VISIBLE);
            }

            if (isParkPayment) { //展示
                my_park_payment_layout_v2.setVisibility(View.VISIBLE);
            } else {//不展示
                my_park_payment_layout_v2.setVisibility(View.GONE);
            }

            if(isGameTickets){
                myGameTicketLayout.setVisibility(View.VISIBLE);
            }else{
                myGameTicketLayout.setVisibility(View.GONE);
            }



        }

    }

    /**
     * Each return to the screen refreshes the sign status and both counter sets. The profile and
     * card are not refreshed here; they reload only through initData.
     */
    @Override
    public void onResume() {
        super.onResume();
        String userToken = UserData.getUserToken(getActivity());
        if(!TextUtils.isEmpty(userToken)) {

            getTodaySignStatus();
            getTopCount();
            getBottomCount();
        }

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Branches on resultCode only and never checks requestCode, so any screen returning
        // RESULT_QR, 1811 or 1911 triggers these actions.
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == MyFollowActivity.RESET_FOLLOW_NUMBER){


        }else if(resultCode == CaptureActivity.RESULT_QR){
            // Expects data to carry the scanned text under str; MultiQRUtil checks it, with null
            // passed for the other two arguments.
            String str = data.getStringExtra("str");
            MultiQRUtil mqu = new MultiQRUtil(mActivity);
            mqu.checkQR(str, null, null);



        }else if(resultCode == 1811){
            Common.println("MallVipRegisterFragmentV4====" + resultCode);

            // A register result (1811) or a bind result (1911) reloads the profile and the card,
            // which also refreshes the card number and cid.
            initData();

        }else if(resultCode == 1911){

            initData();

        }

    }



    /**
     * Loads the member card and shows one of three states. A card shows its number, grade, points,
     * colour or image background and QR code; no card shows a prompt to open one; a failed result
     * check hides the card area.
     */
    private void getMyVipCard(){
        Map<String, String> map = new HashMap<String, String>();
        WebAPI.getInstance(mActivity).requestPost(Constant.GET_MALLVIPCARD, map, new Response.Listener<String>() {

            @Override
            public void onResponse(String arg0) {

                JSONObject jsonObject;
                try {
                    Common.println("UserFragmentV6 ============ Vipcard data: " + arg0);
                    jsonObject = new JSONObject(arg0);
                    Common.println("jsonObject====" + jsonObject);
                    if(CheckCallback.checkHttpResult(mActivity, jsonObject)==1){
                        // d.mn is the mall name and d.mc the card object; an empty object {} means
                        // the user has no card.
                        String mallName = jsonObject.optJSONObject("d").optString("mn");
                        jsonObject = jsonObject.optJSONObject("d").optJSONObject("mc");
                        isShowCard = true;
                        // The card is sized to the screen width minus 32dp, with height 0.6 times
                        // the width. For example, 1080 px at density 3 gives w = 1080 - 96 = 984
                        // and h = (int) 590.4 = 590.
                        int w = Common.getWidth(mActivity) - Common.dip2px(mActivity, 32);
                        int h = (int) (w * 0.6);
                        // The cast requires vipcardCon's parent to be a LinearLayout.
                        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)vipcardCon.getLayoutParams();
                        lp.width = w;
                        lp.height = h;
                        vipcardCon.setLayoutParams(lp);

                        if(!jsonObject.toString().equals("{}")){

                            JSONObject jo = new MallSettingDB(mActivity).getMallSetting();
                            // Mall setting iuc = 1 adds an edit action to the header, and its
                            // clicks arrive in this fragment's onClick.
                            if(jo != null && jo.optInt("iuc") == 1){
                                header.setRightText(R.string.user_activity_edit);
                                header.setRightClickListener(UserFragmentV2.this);
                            }


                            mall_vipcard_nocard_lin.setVisibility(View.GONE);
                            vipcardCon.setVisibility(View.VISIBLE);
                            myCardNumber.setVisibility(View.VISIBLE);
                            my_card_v2_layout.setVisibility(View.VISIBLE);
                            qrImgShow.setVisibility(View.VISIBLE);


                            // With a grade, the text is the mall name plus the grade, such as
                            // "Mall A Gold"; without one the grade view is hidden.
                            if (jsonObject.optString("g")!=null && !TextUtils.isEmpty(jsonObject.optString("g")))
                                myCardV2.setText(mallName + " " + jsonObject.optString("g"));
                            else
                                myCardV2.setVisibility(View.GONE);

                            cid = jsonObject.optString("cid");
                            // The Shdyc app shows the real name with a suffix chosen by sex: 1 and
                            // 2 pick the two suffix strings, and any other value shows the bare
                            // name.
                            if(Common.checkMall(mActivity)==ShdycUtil.APP_TYPE){
                                if (sex == 1){
                                    my_name_v2.setText(name + mActivity.getResources().getString(R.string.user_fragment_v6_sir));
                                }else if (sex == 2){
                                    my_name_v2.setText(name + mActivity.getResources().getString(R.string.user_fragment_v6_lady));
                                }else{
                                    my_name_v2.setText(name);
                                }
                                UserData.setUserName(mActivity, name);
                            }
                            // p fills both the card's points figure and the point query row.
                            myCardScore.setText(jsonObject.optString("p"));
                            myPointQueryCountV3.setText(jsonObject.optString("p"));


                            qrImg.setVisibility(View.GONE);


                            if (jsonObject.optString("g")!=null && !TextUtils.isEmpty(jsonObject.optString("g"))){
                                // getString("cn") throws when cn is missing; the catch then skips
                                // the rest of the card setup, including the background and the QR
                                // code.
                                myCardNumber.setText(jsonObject.optString("g") + ": " + jsonObject.getString("cn"));
                            }else {
                                myCardNumber.setText(mActivity.getResources().getString(R.string.user_fragment_v6_vip_card_num) + jsonObject.getString("cn"));
                            }

                            cardNumber = jsonObject.optString("cn");
                            qrImgShow.setImageResource(R.drawable.ic_my_vipcard_qr_show);

                            // bgc and bgi are also read with getString, so both keys must be
                            // present. When both are non-empty, bgc paints the colour and shows
                            // the mall-name overlay, then bgi starts the image download and hides
                            // the overlay, so the image style wins.
                            if(!TextUtils.isEmpty(jsonObject.getString("bgc"))) {
                                //卡背景色
                                Common.setSelectedVipCardBgV2(mActivity, jsonObject.getString("bgc"), vipcardCon);

                                card_style_lin.setVisibility(View.VISIBLE);
                                card_mall_name_text.setText(mallName);
                                card_mall_vip.setText(Html.fromHtml("<i>VIP</i>"));
                            }
                            if(!TextUtils.isEmpty(jsonObject.getString("bgi"))){
                                downCardBGImage(jsonObject.getString("bgi"));

                                card_style_lin.setVisibility(View.GONE);
                            }

                            String qrc = jsonObject.optString("qrc");
                            // The QR bitmap is h minus 5dp on each side so it fits the card
                            // height; for example, h = 590 and 5dp = 15 px give 575 by 575. A
                            // missing, empty or "null" qrc creates no bitmap.
                            if(!TextUtils.isEmpty(qrc)&&!"null".equals(qrc))
                                qrImg.setImageBitmap(new QRCode().create2DCode(qrc, h - Common.dip2px(mActivity, 5), h - Common.dip2px(mActivity, 5)));

                        }else{

                            // With no card, the card frame stays visible and shows the not-opened
                            // message. The Shdyc app replaces that message with the open and bind
                            // buttons and shows the nickname.
                            vipcardCon.setVisibility(View.VISIBLE);
                            myCardNumber.setVisibility(View.GONE);
                            qrImgShow.setVisibility(View.GONE);
                            mall_vipcard_nocard.setVisibility(View.VISIBLE);
                            mall_vipcard_nocard.setText(mActivity.getResources().getString(R.string.user_fragment_v6_no_open_member_card));
                            if(Common.checkMall(mActivity)==ShdycUtil.APP_TYPE){
                                mall_vipcard_nocard.setVisibility(View.GONE);
                                mall_vipcard_nocard_lin.setVisibility(View.VISIBLE);
                                myCardV2.setVisibility(View.GONE);


                                my_name_v2.setText(nick);
                                UserData.setUserName(mActivity, nick);
                            }
                        }
                    }else{
                        // A failed result check hides the card frame and number; the other views
                        // keep their current state.
                        vipcardCon.setVisibility(View.GONE);
                        myCardNumber.setVisibility(View.GONE);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {

            }
        });
    }
    private void displayCardOrQR(){
        if(isShowCard){

            isShowCard = false;

            qrImgShow.setImageResource(R.drawable.ic_my_vipcard_qr_close);
            vipcardCon.setBackgroundResource(R.drawable.corners_bg_no_content_v2);

            qrImg.setVisibility(View.VISIBLE);


        }else{


            isShowCard = true;
            qrImgShow.setImageResource(R.drawable.ic_my_vipcard_qr_show);

            vipcardCon.setBackground(cardBitmap);

            qrImg.setVisibility(View.GONE);
        }
    }

    /**
     * Downloads the card background at the card's size, rounds its corners by 30dp, keeps it in
     * cardBitmap and sets it on vipcardCon. Errors are only logged, which leaves any bgc colour
     * background in place.
     */
    public void downCardBGImage(String uri){

        // Same size rule as getMyVipCard: screen width minus 32dp, with height 0.6 times that.
        int widthpx = Common.getWidth(mActivity) - Common.dip2px(mActivity, 32);
        int heightpx = (int) (widthpx * 0.6);
        DownImage.getInstance(mActivity).singleDownloadImg(uri, widthpx, heightpx, new ImageLoader.ImageListener(){

            @Override
            public void onErrorResponse(VolleyError error) {
                Common.println("error === " + error.getMessage());
            }

            @Override
            public void onResponse(ImageLoader.ImageContainer arg0, boolean arg1) {

                // The first callback may carry no bitmap; only a real bitmap replaces the
                // background.
                if(arg0.getBitmap() != null){

                    cardBitmap = new BitmapDrawable(ImageUtil.getCornerBitmap(arg0.getBitmap(),
                            Common.dip2px(mActivity, 30)));

                    vipcardCon.setBackground(cardBitmap);

                }
            }

        });
    }

    /**
     * 控制配置表里用户中心的Item位置,看见看不见
     * @param item item的位置下标
     * @param itemNameString item的展示文字
     * @param is 是否显示
     * @param v view元素
     * @param defaultSelectIndex 精彩活动默认选中下标
     */
    private void controlUserItem(int item , String itemNameString , int is , View v , int defaultSelectIndex){
        //使用switch控制item对应布局显示
        switch (item){
            //【顶部】积分-myScoreLayout
            case 1:
                // Only is == 1 shows a row and sets its label; 0, a missing key or any other value
                // hides it. Item numbers with no case, such as 53 to 63 or anything above 68, pass
                // through the switch and change nothing.
                if(is == 1){
                    TextView my_score_text = (TextView) v.findViewById(R.id.my_score_text);
                    my_score_text.setText(itemNameString);
                    myScoreLayout.setVisibility(View.VISIBLE);
                }else{
                    myScoreLayout.setVisibility(View.GONE);
                }
                break;
            //【顶部】关注-myFollowLayout
            case 2:
                if(is == 1){
                    TextView my_follow_text = (TextView) v.findViewById(R.id.my_follow_text);
                    my_follow_text.setText(itemNameString);
                    myFollowLayout.setVisibility(View.VISIBLE);
                }else{
                    myFollowLayout.setVisibility(View.GONE);
                }
                break;
            //【顶部】签到-mSignTextView
            case 3:
                if(is == 1){
                    // The label set here is overwritten by getTodaySignStatus and by logout, which
                    // write their own sign texts.
                    mSignTextView.setText(itemNameString);
                    mySignLayout.setVisibility(View.VISIBLE);
                }else{
                    mySignLayout.setVisibility(View.GONE);
                }
                break;
            //【顶部】消息-myMsgLayout
            case 4:
                if(is == 1){
                    TextView my_msg_text = (TextView)v.findViewById(R.id.my_msg_text);
                    my_msg_text.setText(itemNameString);
                    myMsgLayout.setVisibility(View.VISIBLE);
                }else{
                    myMsgLayout.setVisibility(View.GONE);
                }
                break;
            //【会员权益】消费积分-myConsumePointLayout
            case 5:
                if(is == 1){
                    TextView my_consume_point_text = (TextView)v.findViewById(R.id.my_consume_point_text);
                    my_consume_point_text.setText(itemNameString);
                    myConsumePointLayout.setVisibility(View.VISIBLE);
                }else{
                    myConsumePointLayout.setVisibility(View.GONE);
                }
                break;
            //【会员权益】车位积分-myParkPointLayout
            case 6:
                if(is == 1){
                    TextView my_park_point_text = (TextView)v.findViewById(R.id.my_park_point_text);
                    my_park_point_text.setText(itemNameString);
                    myParkPointLayout.setVisibility(View.VISIBLE);
                }else{
                    myParkPointLayout.setVisibility(View.GONE);
                }
                break;
            //【会员权益】消费记录-myConsumeLogLayout
            case 7:
                if(is == 1){
                    TextView my_consume_point_query_text = (TextView)v.findViewById(R.id.my_consume_point_query_text);
                    my_consume_point_query_text.setText(itemNameString);
                    myConsumeLogLayout.setVisibility(View.VISIBLE);
                }else{
                    myConsumeLogLayout.setVisibility(View.GONE);
                }
                break;
            //【会员权益】礼品兑换-giftExchangeLayout
            case 8:
                if(is == 1){
                    TextView my_gift_exchange_text = (TextView)v.findViewById(R.id.my_gift_exchange_text);
                    my_gift_exchange_text.setText(itemNameString);
                    giftExchangeLayout.setVisibility(View.VISIBLE);
                }else{
                    giftExchangeLayout.setVisibility(View.GONE);
                }
                break;
            //【会员权益】会员权益-myRightLayout
            case 9:
                if(is == 1){
                    TextView my_vip_rights_text = (TextView)v.findViewById(R.id.my_vip_rights_text);
                    my_vip_rights_text.setText(itemNameString);
                    myRightLayout.setVisibility(View.VISIBLE);
                }else{
                    myRightLayout.setVisibility(View.GONE);
                }
                break;
            //【会员权益】支付密码-myPasswordLayout
            case 10:
                if(is == 1){
                    TextView my_payment_password_text = (TextView)v.findViewById(R.id.my_payment_password_text);
                    my_payment_password_text.setText(itemNameString);
                    myPasswordLayout.setVisibility(View.VISIBLE);
                }else{
                    myPasswordLayout.setVisibility(View.GONE);
                }
                break;
            //【会员权益】积分登记-myPointRegisterLayout
            case 11:
                if(is == 1){
                    TextView my_point_register_text = (TextView)v.findViewById(R.id.my_point_register_text);
                    my_point_register_text.setText(itemNameString);
                    myPointRegisterLayout.setVisibility(View.VISIBLE);
                }else{
                    myPointRegisterLayout.setVisibility(View.GONE);
                }
                break;
            //【会员权益】积分查询-myPointQueryLayout
            case 12:
                if(is == 1){
                    TextView my_point_query_text = (TextView)v.findViewById(R.id.my_point_query_text);
                    my_point_query_text.setText(itemNameString);
                    myPointQueryLayout.setVisibility(View.VISIBLE);
                }else{
                    myPointQueryLayout.setVisibility(View.GONE);
                }
                break;
            //【会员权益】商场vip卡-my_vipcard_layout_v2
            case 13:
                if(is == 1){
                    TextView my_mall_vipcard_text = (TextView)v.findViewById(R.id.my_mall_vipcard_text);
                    my_mall_vipcard_text.setText(itemNameString);
                    my_vipcard_layout_v2.setVisibility(View.VISIBLE);
                }else{
                    my_vipcard_layout_v2.setVisibility(View.GONE);
                }
                break;
            //【会员权益】商铺会员卡-my_card_layout_v2
            case 14:
                if(is == 1){
                    TextView my_shop_vipcard_text = (TextView)v.findViewById(R.id.my_shop_vipcard_text);
                    my_shop_vipcard_text.setText(itemNameString);
                    my_card_layout_v2.setVisibility(View.VISIBLE);
                }else{
                    my_card_layout_v2.setVisibility(View.GONE);
                }
                break;
            //【会员权益】意见反馈-feedback_layout_v3
            case 15:
                if(is == 1){
                    TextView my_feedback_text = (TextView)v.findViewById(R.id.my_feedback_text);
                    my_feedback_text.setText(itemNameString);
                    feedback_layout_v3.setVisibility(View.VISIBLE);
                }else{
                    feedback_layout_v3.setVisibility(View.GONE);
                }
                break;
            //【会员权益】月度信息-monthInfoLayout
            case 16:
                if(is == 1){
                    TextView my_month_info_text = (TextView)v.findViewById(R.id.my_month_info_text);
                    my_month_info_text.setText(itemNameString);
                    monthInfoLayout.setVisibility(View.VISIBLE);
                }else{
                    monthInfoLayout.setVisibility(View.GONE);
                }
                break;
            //【会员权益】工会单位-unionUnitLayout
            case 17:
                if(is == 1){
                    TextView my_union_unit_text = (TextView)v.findViewById(R.id.my_union_unit_text);
                    my_union_unit_text.setText(itemNameString);
                    unionUnitLayout.setVisibility(View.VISIBLE);
                }else{
                    unionUnitLayout.setVisibility(View.GONE);
                }
                break;
            //【会员权益】梯次持有-echelonKeepLayout
            case 18:
                if(is == 1){
                    TextView my_echelon_keep_text = (TextView)v.findViewById(R.id.my_echelon_keep_text);
                    my_echelon_keep_text.setText(itemNameString);
                    echelonKeepLayout.setVisibility(View.VISIBLE);
                }else{
                    echelonKeepLayout.setVisibility(View.GONE);
                }
                break;
            //【会员权益】儿童护照-childrenPassportLayout
            case 19:
                if(is == 1){
                    TextView my_children_passport_text = (TextView)v.findViewById(R.id.my_children_passport_text);
                    my_children_passport_text.setText(itemNameString);
                    childrenPassportLayout.setVisibility(View.VISIBLE);
                }else{
                    childrenPassportLayout.setVisibility(View.GONE);
                }
                break;
            //【会员权益】完善信息-improve_info_layout_v3
            case 20:
                if(is == 1){
                    // The field is looked up again before the row is shown; the hide path uses the
                    // field already set in initViews.
                    improve_info_layout_v3 = (RelativeLayout) v.findViewById(R.id.improve_info_layout_v3);
                    TextView improve_info_v3 = (TextView)v.findViewById(R.id.improve_info_v3);
                    improve_info_v3.setText(itemNameString);
                    improve_info_layout_v3.setVisibility(View.VISIBLE);
                }else{
                    improve_info_layout_v3.setVisibility(View.GONE);
                }
                break;
            //【卡券包】团购-my_groupon_layout_v2
            case 21:
                if(is == 1){
                    TextView my_groupon_ticket_text = (TextView)v.findViewById(R.id.my_groupon_ticket_text);
                    my_groupon_ticket_text.setText(itemNameString);
                    my_groupon_layout_v2.setVisibility(View.VISIBLE);
                }else{
                    my_groupon_layout_v2.setVisibility(View.GONE);
                }
                break;
            //【卡券包】优惠券-my_promotion_layout_v2
            case 22:
                if(is == 1){
                    TextView my_promotion_text = (TextView)v.findViewById(R.id.my_promotion_text);
                    my_promotion_text.setText(itemNameString);
                    my_promotion_layout_v2.setVisibility(View.VISIBLE);
                }else{
                    my_promotion_layout_v2.setVisibility(View.GONE);
                }
                break;
            //【卡券包】活动券-myActivityLayoutV2
            case 23:
                if(is == 1){
                    TextView my_activity_text = (TextView)v.findViewById(R.id.my_activity_text);
                    my_activity_text.setText(itemNameString);
                    myActivityLayoutV2.setVisibility(View.VISIBLE);
                }else{
                    myActivityLayoutV2.setVisibility(View.GONE);
                }
                break;
            //【卡券包】现金券-myCashLayout
            case 24:
                if(is == 1){
                    TextView my_cash_ticket_text = (TextView)v.findViewById(R.id.my_cash_ticket_text);
                    my_cash_ticket_text.setText(itemNameString);
                    myCashLayout.setVisibility(View.VISIBLE);
                }else{
                    myCashLayout.setVisibility(View.GONE);
                }
                break;
            //【卡券包】签到礼品券-mySignGiftLayout
            case 25:
                if(is == 1){
                    TextView my_sign_gift_ticket_text = (TextView)v.findViewById(R.id.my_sign_gift_ticket_text);
                    my_sign_gift_ticket_text.setText(itemNameString);
                    mySignGiftLayout.setVisibility(View.VISIBLE);
                }else{
                    mySignGiftLayout.setVisibility(View.GONE);
                }
                break;
            //【卡券包】特卖券-my_sale_tickets_layout_v2
            case 26:
                if(is == 1){
                    TextView my_sale_ticket_text = (TextView)v.findViewById(R.id.my_sale_ticket_text);
                    my_sale_ticket_text.setText(itemNameString);
                    my_sale_tickets_layout_v2.setVisibility(View.VISIBLE);
                }else{
                    my_sale_tickets_layout_v2.setVisibility(View.GONE);
                }
                break;
            //【卡券包】礼品券-myGiftTicketLayout
            case 27:
                if(is == 1){
                    TextView my_gift_ticket_text = (TextView)v.findViewById(R.id.my_gift_ticket_text);
                    my_gift_ticket_text.setText(itemNameString);
                    myGiftTicketLayout.setVisibility(View.VISIBLE);
                }else{
                    myGiftTicketLayout.setVisibility(View.GONE);
                }
                break;
            //【卡券包】游戏券-myGameTicketLayout
            case 28:
                if(is == 1){
                    TextView my_game_ticket_text = (TextView)v.findViewById(R.id.my_game_ticket_text);
                    my_game_ticket_text.setText(itemNameString);
                    myGameTicketLayout.setVisibility(View.VISIBLE);
                }else{
                    myGameTicketLayout.setVisibility(View.GONE);
                }
                break;
            //【卡券包】彩票-myLotteryTicketLayout
            case 29:
                if(is == 1){
                    TextView my_lottery_ticket_text = (TextView)v.findViewById(R.id.my_lottery_ticket_text);
                    my_lottery_ticket_text.setText(itemNameString);
                    myLotteryTicketLayout.setVisibility(View.VISIBLE);
                }else{
                    myLotteryTicketLayout.setVisibility(View.GONE);
                }
                break;
            //【卡券包】抽奖券-myLuckDrawLayout
            case 30:
                if(is == 1){
                    TextView my_luck_draw_ticket_text = (TextView)v.findViewById(R.id.my_luck_draw_ticket_text);
                    my_luck_draw_ticket_text.setText(itemNameString);
                    myLuckDrawLayout.setVisibility(View.VISIBLE);
                }else{
                    myLuckDrawLayout.setVisibility(View.GONE);
                }
                break;
            //【卡券包】酷券-myCoolTicketLayout
            case 31:
                if(is == 1){
                    TextView my_cool_ticket_text = (TextView)v.findViewById(R.id.my_cool_ticket_text);
                    my_cool_ticket_text.setText(itemNameString);
                    myCoolTicketLayout.setVisibility(View.VISIBLE);
                }else{
                    myCoolTicketLayout.setVisibility(View.GONE);
                }
                break;
            //【我的订单】电影票订单-my_movie_layout_v2
            case 32:
                if(is == 1){
                    TextView my_movie_order_text = (TextView)v.findViewById(R.id.my_movie_order_text);
                    my_movie_order_text.setText(itemNameString);
                    my_movie_layout_v2.setVisibility(View.VISIBLE);
                }else{
                    my_movie_layout_v2.setVisibility(View.GONE);
                }
                break;
            //【我的订单】特卖订单-my_sale_layout_v2
            case 33:
                if(is == 1){
                    TextView my_sale_order_text = (TextView)v.findViewById(R.id.my_sale_order_text);
                    my_sale_order_text.setText(itemNameString);
                    my_sale_layout_v2.setVisibility(View.VISIBLE);
                }else{
                    my_sale_layout_v2.setVisibility(View.GONE);
                }
                break;
            //【我的订单】团购订单-my_grouppurchase_layout_v2
            case 34:
                if(is == 1){
                    TextView my_groupon_order_text = (TextView)v.findViewById(R.id.my_groupon_order_text);
                    my_groupon_order_text.setText(itemNameString);
                    my_grouppurchase_layout_v2.setVisibility(View.VISIBLE);
                }else{
                    my_grouppurchase_layout_v2.setVisibility(View.GONE);
                }
                break;
            //【我的订单】lsj订单-myLsjLayout
            case 35:
                if(is == 1){
                    TextView my_lsj_order_text = (TextView)v.findViewById(R.id.my_lsj_order_text);
                    my_lsj_order_text.setText(itemNameString);
                    myLsjLayout.setVisibility(View.VISIBLE);
                }else{
                    myLsjLayout.setVisibility(View.GONE);
                }
                break;
            //【我的停车】停车-my_park_layout_v2
            case 36:
                if(is == 1){
                    TextView my_park_text = (TextView)v.findViewById(R.id.my_park_text);
                    my_park_text.setText(itemNameString);
                    my_park_layout_v2.setVisibility(View.VISIBLE);
                }else{
                    // Hiding this row together with the payment and bind rows also hides the whole
                    // parking section in initViews.
                    my_park_layout_v2.setVisibility(View.GONE);
                }
                break;
            //【我的停车】停车缴费-my_park_payment_layout_v2
            case 37:
                if(is == 1){
                    TextView my_park_payment_text = (TextView)v.findViewById(R.id.my_park_payment_text);
                    my_park_payment_text.setText(itemNameString);
                    my_park_payment_layout_v2.setVisibility(View.VISIBLE);
                }else{
                    my_park_payment_layout_v2.setVisibility(View.GONE);
                }
                break;
            //【我的停车】找车-myParkFindCarLayout
            case 38:
                if(is == 1){
                    TextView my_park_find_car_text = (TextView)v.findViewById(R.id.my_park_find_car_text);
                    my_park_find_car_text.setText(itemNameString);
                    myParkFindCarLayout.setVisibility(View.VISIBLE);
                }else{
                    myParkFindCarLayout.setVisibility(View.GONE);
                }
                break;
            //【我的停车】车牌绑定-myParkBindLayout
            case 39:
                if(is == 1){
                    TextView my_park_bind_text = (TextView)v.findViewById(R.id.my_park_bind_text);
                    my_park_bind_text.setText(itemNameString);
                    myParkBindLayout.setVisibility(View.VISIBLE);
                }else{
                    myParkBindLayout.setVisibility(View.GONE);
                }
                break;
            //【我的美食】排队-my_ticket_layout_v2
            case 40:
                if(is == 1){
                    TextView my_queue_text = (TextView)v.findViewById(R.id.my_queue_text);
                    my_queue_text.setText(itemNameString);
                    my_ticket_layout_v2.setVisibility(View.VISIBLE);
                }else{
                    my_ticket_layout_v2.setVisibility(View.GONE);
                }
                break;
            //【我的美食】预定-my_book_layout_v2
            case 41:
                if(is == 1){
                    TextView my_book_text = (TextView)v.findViewById(R.id.my_book_text);
                    my_book_text.setText(itemNameString);
                    my_book_layout_v2.setVisibility(View.VISIBLE);
                }else{
                    my_book_layout_v2.setVisibility(View.GONE);
                }
                break;
            //【我的美食】点餐-my_menu_layout_v2
            case 42:
                if(is == 1){
                    TextView my_menu_text = (TextView)v.findViewById(R.id.my_menu_text);
                    my_menu_text.setText(itemNameString);
                    my_menu_layout_v2.setVisibility(View.VISIBLE);
                }else{
                    my_menu_layout_v2.setVisibility(View.GONE);
                }
                break;
            //【餐饮】外卖-myCydycTakeoutLayoutV2
            case 43:
                if(is == 1){
                    TextView my_cydyc_takeaway_text = (TextView)v.findViewById(R.id.my_cydyc_takeaway_text);
                    my_cydyc_takeaway_text.setText(itemNameString);
                    myCydycTakeoutLayoutV2.setVisibility(View.VISIBLE);
                }else{
                    myCydycTakeoutLayoutV2.setVisibility(View.GONE);
                }
                break;
            //【餐饮】点单-myCydycMenuLayoutV2
            case 44:
                if(is == 1){
                    TextView my_cydyc_menu_text = (TextView)v.findViewById(R.id.my_cydyc_menu_text);
                    my_cydyc_menu_text.setText(itemNameString);
                    myCydycMenuLayoutV2.setVisibility(View.VISIBLE);
                }else{
                    myCydycMenuLayoutV2.setVisibility(View.GONE);
                }
                break;
            //【餐饮】预定-myCydycBookLayoutV2
            case 45:
                if(is == 1){
                    TextView my_cydyc_book_text = (TextView)v.findViewById(R.id.my_cydyc_book_text);
                    my_cydyc_book_text.setText(itemNameString);
                    myCydycBookLayoutV2.setVisibility(View.VISIBLE);
                }else{
                    myCydycBookLayoutV2.setVisibility(View.GONE);
                }
                break;
            //【餐饮】排队-myCydycQueueLayoutV2
            case 46:
                if(is == 1){
                    TextView my_cydyc_queue_text = (TextView)v.findViewById(R.id.my_cydyc_queue_text);
                    my_cydyc_queue_text.setText(itemNameString);
                    myCydycQueueLayoutV2.setVisibility(View.VISIBLE);
                }else{
                    myCydycQueueLayoutV2.setVisibility(View.GONE);
                }
                break;
            //【餐饮】团购-myCydycGroupLayoutV2
            case 47:
                if(is == 1){
                    TextView my_cydyc_groupon_text = (TextView)v.findViewById(R.id.my_cydyc_groupon_text);
                    my_cydyc_groupon_text.setText(itemNameString);
                    myCydycGroupLayoutV2.setVisibility(View.VISIBLE);
                }else{
                    myCydycGroupLayoutV2.setVisibility(View.GONE);
                }
                break;
            //【餐饮】评价-myCydycEvaluationLayoutV2
            case 48:
                if(is == 1){
                    TextView my_cydyc_evaluation_text = (TextView)v.findViewById(R.id.my_cydyc_evaluation_text);
                    my_cydyc_evaluation_text.setText(itemNameString);
                    myCydycEvaluationLayoutV2.setVisibility(View.VISIBLE);
                }else{
                    myCydycEvaluationLayoutV2.setVisibility(View.GONE);
                }
                break;
            //【餐饮】支付-myCydycPaymentLayoutV2
            case 49:
                if(is == 1){
                    TextView my_cydyc_payment_text = (TextView)v.findViewById(R.id.my_cydyc_payment_text);
                    my_cydyc_payment_text.setText(itemNameString);
                    myCydycPaymentLayoutV2.setVisibility(View.VISIBLE);
                }else{
                    myCydycPaymentLayoutV2.setVisibility(View.GONE);
                }
                break;
            //【其他】预约-myBookingOrder
            case 50:
                if(is == 1){
                    TextView my_booking_order_text = (TextView)v.findViewById(R.id.my_booking_order_text);
                    my_booking_order_text.setText(itemNameString);
                    myBookingOrder.setVisibility(View.VISIBLE);
                }else{
                    // Hiding the booking row also hides its myAppointment container and counts
                    // toward hiding vipRel.
                    myBookingOrder.setVisibility(View.GONE);
                }
                break;
            //【通用】更多-myMore
            case 51:
                if(is == 1){
                    TextView my_more_text_v2 = (TextView)v.findViewById(R.id.my_more_text_v2);
                    my_more_text_v2.setText(itemNameString);
                    myMore.setVisibility(View.VISIBLE);
                }else{
                    myMore.setVisibility(View.GONE);
                }
                break;
            //【我的拍卖】myAuctionLayoutV2
            case 52:
                if(is == 1){
                    TextView my_auction_order_text = (TextView)v.findViewById(R.id.my_auction_order_text);
                    my_auction_order_text.setText(itemNameString);
                    myAuctionLayoutV2.setVisibility(View.VISIBLE);
                }else{
                    myAuctionLayoutV2.setVisibility(View.GONE);
                }
                break;
            //【我的邀请码】invitationCodeLayout
            case 64:
                if(is == 1){
                    TextView my_invitation_code_text = (TextView) v.findViewById(R.id.my_invitation_code_text);
                    my_invitation_code_text.setText(itemNameString);
                    invitationCodeLayout.setVisibility(View.VISIBLE);
                }else{
                    invitationCodeLayout.setVisibility(View.GONE);
                }
                break;
            //myWushangRel
            case 65:
                if(is == 1){
                    TextView wushangText = (TextView)v.findViewById(R.id.my_wushang_text);
                    wushangText.setText(itemNameString);
                    myWushangRel.setVisibility(View.VISIBLE);
                }else{
                    // Hiding this row also hides its myWushang container in initViews.
                    myWushangRel.setVisibility(View.GONE);
                }
                break;
            //【会员权益】自助积分-selfPointLayout
            case 66:
                if(is == 1){
                    TextView my_self_point_text = (TextView) v.findViewById(R.id.my_self_point_text);
                    my_self_point_text.setText(itemNameString);
                    selfPointLayout.setVisibility(View.VISIBLE);
                }else{
                    selfPointLayout.setVisibility(View.GONE);
                }
                break;
            //【会员权益】会员注册-memberRegistrationLayout
            case 67:
                if(is == 1){
                    TextView my_member_registration_text = (TextView) v.findViewById(R.id.my_member_registration_text);
                    my_member_registration_text.setText(itemNameString);
                    memberRegistrationLayout.setVisibility(View.VISIBLE);
                }else{
                    memberRegistrationLayout.setVisibility(View.GONE);
                }
                break;
            //【会员权益】客服管理-customerServiceManagerLayout
            case 68:
                if(is == 1){
                    TextView my_customer_service_manager_text = (TextView) v.findViewById(R.id.my_customer_service_manager_text);
                    my_customer_service_manager_text.setText(itemNameString);
                    customerServiceManagerLayout.setVisibility(View.VISIBLE);
                }else{
                    customerServiceManagerLayout.setVisibility(View.GONE);
                }
                break;
        }
    }

}
