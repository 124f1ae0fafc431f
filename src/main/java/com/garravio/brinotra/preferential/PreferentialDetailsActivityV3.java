/*
 * Shows one promotion, chosen by the "pid" intent extra, and lets a logged-in user claim coupons
 * from it. getActivitiesInfo posts the pid, and setActivitiesInfo fills the header, time, address,
 * description, image, shop links and share links from the "d" object. setTicketView adds one
 * ticket row per "cl" entry. Tapping an enabled ticket may ask for a payment password, then goes
 * through joinPromotion, which for some mall types shows a balance check in checkPoint first, and
 * then join, which posts the claim and opens the claimed coupon on success. Fields such as xgs,
 * isneedpwd, exchangeCost, pwd and slArray carry state from the detail response and the last
 * ticket tap into those later steps.
 */
package com.garravio.brinotra.preferential;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garravio.brinotra.R;
import com.garravio.brinotra.dialog.LoadingDialog;
import com.garravio.brinotra.map.MapActivity;
import com.garravio.brinotra.shop.v3.ShopDetailsActivity;
import com.garravio.brinotra.sns.SNSFragmentActivity;
import com.garravio.brinotra.sns.SNSUtil;
import com.garravio.brinotra.user.action.UserActions;
import com.garravio.brinotra.user.LoginActivity;
import com.garravio.brinotra.user.preferential.MyPreferentialDetailsActivityV3;
import com.garravio.brinotra.util.CheckCallback;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.DownImage;
import com.garravio.brinotra.util.RichWebViewUtil;
import com.garravio.brinotra.util.SystemInfoUtil;
import com.garravio.brinotra.util.WebAPI;
import com.garravio.brinotra.util.app.ShdycUtil;
import com.garravio.brinotra.util.app.UserUtil;
import com.garravio.brinotra.widget.LoadingView;
import com.garravio.brinotra.widget.MyEditText;
import com.garravio.brinotra.widget.TicketList;
import com.garravio.brinotra.widget.header.Header;
import com.garravio.brinotra.wxc.FruitExchangeActivity;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PreferentialDetailsActivityV3 extends SNSFragmentActivity implements
        View.OnClickListener {
    private Header header;
    /**
     * Read from the "pid" intent extra with a default of 0. It is sent with both the detail and
     * the claim request, and also as the share id.
     */
    public int pid = 0;

    public LoadingView mLoadingView;

    public TextView name, time, address, info, gotoShop;
    public ImageView img;
    private LinearLayout ticketLayout, gotoShopLayout,webviewLayout;
    private ImageView expiredIcon;
    private LoadingDialog mDialog;
    /**
     * Starts as an empty array so that a tap on the shop link or the address before any response
     * sees length 0 and does nothing. setActivitiesInfo replaces it with the "sl" array.
     */
    private JSONArray slArray = new JSONArray();
    /**
     * These four share values stay null until a successful detail response, and the share click
     * passes them to share() as they are.
     */
    private String QQUrl;
    private String weixinUrl;
    private String weixin;
    private String sina;
    /**
     * Taken from "isneedpwd" only when the promotion object has that key, so a later response
     * without the key keeps the earlier value.
     */
    private Boolean isneedpwd = false;
    String url;
    /**
     * Set only from the password dialog, and never cleared afterwards. join sends it only while
     * isneedpwd holds and exchangeCost is above zero.
     */
    private String pwd;
    /**
     * Overwritten with the "b" value of whichever ticket was tapped last. checkPoint and join read
     * it after that tap.
     */
    private int exchangeCost;

    /**
     * Balance taken from the response's "xgs" text after Common.decimalPlace(…, 2), and compared
     * with exchangeCost in checkPoint.
     */
    private double xgs;
    /**
     * Shared dialog used only in checkPoint's insufficient-balance branch. The sufficient branch
     * builds its own local LoadingDialog instead.
     */
    LoadingDialog dialog = new LoadingDialog();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activities_details_v4);
        pid = getIntent().getIntExtra("pid", 0);

        // Views have to be bound before getActivitiesInfo runs, because its callbacks write
        // straight into these fields.
        getViews();

        setOnClickListener();

        getActivitiesInfo();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Fetches the details again whenever the activity comes back to the front. This refreshes
        // ticket states and the balance, for example after returning from the claimed-coupon
        // screen.
        getActivitiesInfo();
    }

    protected void getViews() {
        mLoadingView = (LoadingView) findViewById(R.id.loadingpage);
        name = (TextView) findViewById(R.id.name);
        time = (TextView) findViewById(R.id.time);
        address = (TextView) findViewById(R.id.address);
        info = (TextView) findViewById(R.id.info);
        ticketLayout = (LinearLayout) findViewById(R.id.ticket_layout);
        gotoShop = (TextView) findViewById(R.id.goto_shop);
        gotoShopLayout = (LinearLayout) findViewById(R.id.goto_shop_layout);
        webviewLayout = (LinearLayout) findViewById(R.id.webview_layout);
        expiredIcon = (ImageView) findViewById(R.id.icon_expired);

        header = (Header) findViewById(R.id.header);
        img = (ImageView) findViewById(R.id.img);

        header.setHeaderText(getResources().getString(R.string.preferential_details_header_text));
        header.setRightText(R.string.preferential_details_activity_v3_share);

        // A tap on the failed-load page sends the same detail request again.
        mLoadingView.setOnLoadFailClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getActivitiesInfo();
            }
        });
    }

    private void setOnClickListener() {
        // The header's left and right taps also reach onClick, which tells them apart by the ids
        // R.id.new_back and R.id.new_share.
        header.setLeftClickListener(this);
        header.setRightClickListener(this);
        img.setOnClickListener(this);
        gotoShop.setOnClickListener(this);
        address.setOnClickListener(this);
    }

    /**
     * Compares the balance xgs with exchangeCost and shows one of two dialogs. For example, with
     * xgs 12.5 and a cost of 20 the insufficient dialog appears. With xgs 30 and a cost of 20 a
     * confirm dialog appears, and its type-1 callback calls join(ctid).
     */
    private void checkPoint(final int ctid) {
        if (xgs < exchangeCost) {
            String str = "";
            // The message wording depends on whether Common.checkMall matches ShdycUtil.APP_TYPE;
            // both texts build the same HTML layout with the two numbers wrapped in a font colour.
            if (Common.checkMall(PreferentialDetailsActivityV3.this) == ShdycUtil.APP_TYPE) {
                str = "象果不足!<br>您拥有<font color=" + getResources().getColor(R.color.text_df380f) + ">"
                        + xgs + "</font>象果<br>此次兑换消耗<font color=" + getResources().getColor(R.color.text_df380f) +
                        ">" + exchangeCost + "</font>象果";
            } else {
                str = "积分不足!<br>您拥有<font color=" + getResources().getColor(R.color.text_df380f) + ">"
                        + xgs + "</font>积分<br>此次兑换消耗<font color=" + getResources().getColor(R.color.text_df380f) +
                        ">" + exchangeCost + "</font>积分";
            }
            Spanned s = Html.fromHtml(str);

            // joinPromotion calls checkPoint only for ShdycUtil.APP_TYPE or 53, so one of these
            // two branches always runs. The APP_TYPE branch offers FruitExchangeActivity on
            // callback type 1.
            if (Common.checkMall(PreferentialDetailsActivityV3.this) == ShdycUtil.APP_TYPE) {
                dialog.alertDialogCallback(PreferentialDetailsActivityV3.this, "", s,
                        "去补充下象果", "取消兑换",
                        new LoadingDialog.CallbackListener() {
                            @Override
                            public void callback(int type) {
                                if (type == 1) {
                                    Intent intent = new Intent(PreferentialDetailsActivityV3.this,
                                            FruitExchangeActivity.class);
                                    startActivity(intent);
                                }
                            }
                        });
            } else if (Common.checkMall(PreferentialDetailsActivityV3.this) == 53) {
                dialog.alertDialogCallback(PreferentialDetailsActivityV3.this, "", s,
                        "确定", "",
                        new LoadingDialog.CallbackListener() {
                            @Override
                            public void callback(int type) {

                            }
                        });
            }
        } else {
            // This local dialog hides the field named dialog inside this branch.
            LoadingDialog dialog = new LoadingDialog();
            String str;
            if (Common.checkMall(PreferentialDetailsActivityV3.this) == ShdycUtil.APP_TYPE) {
                str = "您拥有<font color=" + getResources().getColor(R.color.text_df380f) + ">"
                        + xgs + "</font>象果<br>此次兑换消耗<font color=" + getResources().getColor(R.color.text_df380f) +
                        ">" + exchangeCost + "</font>象果";
            } else {
                str = "您拥有<font color=" + getResources().getColor(R.color.text_df380f) + ">"
                        + xgs + "</font>积分<br>此次兑换消耗<font color=" + getResources().getColor(R.color.text_df380f) +
                        ">" + exchangeCost + "</font>积分";
            }
            Spanned s = Html.fromHtml(str);

            dialog.alertDialogCallback(PreferentialDetailsActivityV3.this, "", s,
                    "确认兑换", "取消兑换",
                    new LoadingDialog.CallbackListener() {
                        @Override
                        public void callback(int type) {
                            // Only callback type 1 claims the coupon. Any other type leaves things
                            // as they are.
                            if (type == 1) {
                                join(ctid);
                            }
                        }
                    });
        }
    }

    /**
     * Two mall-type results from Common.checkMall send the claim through checkPoint's balance
     * dialog. Every other type claims at once through join.
     */
    private void joinPromotion(final int ctid) {
        if (Common.checkMall(PreferentialDetailsActivityV3.this) == ShdycUtil.APP_TYPE) {
            checkPoint(ctid);
        } else if (Common.checkMall(PreferentialDetailsActivityV3.this) == 53) {
            checkPoint(ctid);
        } else {
            join(ctid);
        }
    }

    /**
     * Sends the claim request only when the user is logged in. Otherwise nothing is sent and no
     * message is shown.
     */
    private void join(int ctid){
        if (UserUtil.isLogin(PreferentialDetailsActivityV3.this)) {
            Common.uploadBehavior(getApplicationContext(), UserActions.UserActionEnum.PromotionCouponAdd,
                    getLocalClassName());
            // mDialog is a field so that setJoinPromotion and the JSON-failure path can close this
            // same progress dialog later.
            mDialog = new LoadingDialog();
            mDialog.progressDialogShow(PreferentialDetailsActivityV3.this, getResources().getString(R.string.preferential_details_activity_v3_processing));
            Map<String, String> map = new HashMap<String, String>();

            map.put("pid", "" + pid);
            map.put("ctid", "" + ctid);
            // The password goes out DES-encrypted through Common.encryptDES, and only when all
            // three conditions hold. A promotion with a cost of 0 never sends it, even if
            // isneedpwd is true.
            if (isneedpwd && exchangeCost > 0 && !TextUtils.isEmpty(pwd)) {
                map.put("pwd", Common.encryptDES(pwd));
            }
            WebAPI.getInstance(PreferentialDetailsActivityV3.this).requestPost(Constant.GET_PROMOTION_COUPON,
                    map, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // A reply that is not valid JSON closes the progress dialog here, and
                            // setJoinPromotion is not called.
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                setJoinPromotion(jsonObject);
                            } catch (JSONException e) {
                                mDialog.progressDialogClose();
                                e.printStackTrace();
                            }

                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Common.println("error:" + error.getMessage());
                        }
                    });
        }
    }

    /**
     * Closes the progress dialog before checking the result, so it is dismissed on both success
     * and failure.
     */
    private void setJoinPromotion(JSONObject joinResult) {
        mDialog.progressDialogClose();
        if (CheckCallback.checkHttpResult(PreferentialDetailsActivityV3.this,
                joinResult) == 1) {
            // CheckCallback.checkHttpResult returning 1 is treated as success. Any other value
            // leaves the user on this page with no toast.
            Toast.makeText(PreferentialDetailsActivityV3.this, R.string.preferential_details_activity_v3_congratulations,
                    Toast.LENGTH_SHORT).show();
            // optInt yields 0 when "cid" is absent, and that 0 is still passed to
            // MyPreferentialDetailsActivityV3.
            int cid = joinResult.optInt("cid");
            Intent intent = new Intent(PreferentialDetailsActivityV3.this, MyPreferentialDetailsActivityV3.class);
            intent.putExtra("cid", cid);
            startActivity(intent);
        }
    }

    protected void getActivitiesInfo() {
        // The loading view is shown for each call, including onRestart, the login result and retry
        // taps.
        mLoadingView.setShowLoading(true);
        Map<String, String> map = new HashMap<String, String>();
        map.put("pid", "" + pid);
        WebAPI.getInstance(PreferentialDetailsActivityV3.this).requestPost(Constant.PROMOTION_DETAIL_V3,
                map, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            setActivitiesInfo(jsonObject);
                        } catch (JSONException e) {
                            mLoadingView.setShowLoading(false);
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        mLoadingView.setShowLoading(false);
                        Common.println("error:" + error.getMessage());
                    }
                });
    }

    /**
     * Hides the loading view first, then fills the screen only when checkHttpResult returns 1;
     * otherwise the server message is written to mLoadingView. Any exception is caught at the end,
     * so views set before the failing key stay filled.
     */
    protected void setActivitiesInfo(JSONObject jObj) {
        Common.println("jObj:" + jObj);
        try {
            mLoadingView.setVisibility(View.GONE);
            int m = CheckCallback.checkHttpResult(PreferentialDetailsActivityV3.this, jObj);
            if (m == 1) {
                JSONObject json = jObj.getJSONObject("d");
                xgs = Double.parseDouble(Common.decimalPlace(json.optString("xgs"), 2));
                JSONObject activityJSON = json.getJSONObject("pd");
                if (activityJSON != null) {
                    name.setText(activityJSON.getString("n"));
                    // has() is checked first so that a missing key keeps the current isneedpwd
                    // instead of throwing from getBoolean.
                    if (activityJSON.has("isneedpwd")) {
                        isneedpwd = activityJSON.getBoolean("isneedpwd");
                    }
                    String st = activityJSON.getString("st");
                    String et = activityJSON.getString("et");
                    String addr = activityJSON.getString("addr");
                    // A JSON null read with getString arrives as the text "null", so that string
                    // is treated like an empty address and hides the row.
                    if (addr != null && !"".equals(addr) && !"null".equals(addr)) {
                        address.setVisibility(View.VISIBLE);
                        address.setText(getResources().getString(R.string.preferential_details_activity_v3_activity_address)
                                        + activityJSON.getString("addr"));
                    } else {
                        address.setVisibility(View.GONE);
                    }
                    // The expired icon is only ever made visible here, never hidden again.
                    if (activityJSON.optInt("pre", 0) == 1) {
                        expiredIcon.setVisibility(View.VISIBLE);
                    }
                    // Both dates go through Common.formatDateTime with the "yyyy.MM.dd" pattern
                    // and are joined with "~".
                    time.setText(getResources().getString(R.string.preferential_details_activity_v3_activity_time)
                                    + Common.formatDateTime(st, "yyyy.MM.dd") + "~"
                                    + Common.formatDateTime(et, "yyyy.MM.dd"));

                    // This choice between text and WebView is provisional. The "chtml" check below
                    // runs after it and decides the final visibility whenever HTML is present.
                    if (TextUtils.isEmpty(activityJSON.optString("c"))) {//没有纯文字信息时显示WebView
                        info.setVisibility(View.GONE);
                        webviewLayout.setVisibility(View.VISIBLE);
                    } else {
                        info.setVisibility(View.VISIBLE);
                        webviewLayout.setVisibility(View.GONE);
                        info.setText(activityJSON.optString("c"));
                    }

                    String html = activityJSON.getString("chtml");
                    // Example: with "c" set to "abc" and "chtml" non-empty, the WebView is shown
                    // and info is hidden. With both empty, info is shown with empty text.
                    if (TextUtils.isEmpty(activityJSON.optString("chtml"))) {//沒有HTML
                        webviewLayout.setVisibility(View.GONE);
                        info.setVisibility(View.VISIBLE);
                    } else {
                        // Old WebViews are removed before a new one is added, so repeated
                        // refreshes do not stack copies in webviewLayout.
                        webviewLayout.removeAllViews();
                        webviewLayout.setVisibility(View.VISIBLE);
                        info.setVisibility(View.GONE);
                        webviewLayout.removeAllViews();
                        webviewLayout.addView(RichWebViewUtil.init(this, html));
                    }

                    String strImg = activityJSON.getString("p");
                    // An empty image value, or the text "null", leaves the ImageView unchanged.
                    // Otherwise the URL is stored as the view's tag, which the image tap later
                    // hands to viewPhotos.
                    if (strImg == null || "".equals(strImg) || "null".equals(strImg)) {
                    } else {
                        img.setTag(activityJSON.getString("p"));
                        downLoadImg(activityJSON.getString("p"));
                    }
                }
                final String clogo = json.optString("clogo");
                String csn = json.optString("csn");
                JSONArray array = json.optJSONArray("cl");

                // A non-empty "cl" array rebuilds the ticket rows, with "csn" and "clogo" shared
                // by every row; an empty one hides the ticket area.
                if (array.length() > 0) {
                    ticketLayout.setVisibility(View.VISIBLE);
                    setTicketView(array, csn, clogo);
                } else {
                    ticketLayout.setVisibility(View.GONE);
                }

                slArray = json.optJSONArray("sl");

                // The number of entries in "sl" sets the shop styling. With two or more, a black
                // pin and a count text are shown; with one, a blue pin and a detail link text;
                // with none, the go-to-shop link is hidden. onClick follows the same counts.
                if (slArray.length() > 1) {
                    Drawable drawable1 = getResources().getDrawable(R.drawable.ic_activity_details_loc_black);
                    address.setCompoundDrawablesWithIntrinsicBounds(drawable1, null, null, null);
                    address.setTextColor(getResources().getColor(R.color.text_333333));
                    gotoShop.setText(slArray.length() +
                            getResources().getString(R.string.preferential_details_activity_v3_applicable_shop_number));
                } else if (slArray.length() == 1){
                    Drawable drawable1 = getResources().getDrawable(R.drawable.ic_activity_details_loc_blue);
                    address.setCompoundDrawablesWithIntrinsicBounds(drawable1, null, null, null);
                    address.setTextColor(getResources().getColor(R.color.text_1195c6));
                    gotoShop.setText(R.string.preferential_details_activity_v3_get_shop_datail);
                } else {
                    gotoShop.setVisibility(View.GONE);
                }

                // Share targets come from the "rd" object. optString turns any missing key into an
                // empty string.
                JSONObject rdJSON = json.getJSONObject("rd");
                sina = rdJSON.optString("sr");
                weixin = rdJSON.optString("wr");
                weixinUrl = rdJSON.optString("wu");
                QQUrl = rdJSON.optString("au");
            } else {
                mLoadingView.setMessage(CheckCallback.getMessage(PreferentialDetailsActivityV3.this,
                        jObj));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears ticketLayout and adds one TicketList per entry in array. bts decides whether a row is
     * clickable and whether its logo is turned to black and white. gc is shown as a member count
     * unless it is 0 or Common.getMid returns "113".
     */
    private void setTicketView(JSONArray array, final String shopName, final String logo) {
        ticketLayout.removeAllViews();
        try {
            for (int i = 0; i < array.length(); i++) {
                final JSONObject aObject = array.getJSONObject(i);
                int cid = aObject.optInt("cid");
                final int ctid = aObject.optInt("ctid");
                // These values are final so that the click listener and the logo download callback
                // below, which run later, can capture them for this row.
                final int tt = aObject.optInt("tt");
                final int gc = aObject.optInt("gc");
                final int bts = aObject.optInt("bts");
                String cn = aObject.optString("n");
                String et = aObject.optString("et");
                String btn = aObject.optString("btn");
                final TicketList ticket = new TicketList(this, null);
                ticket.setShopName(shopName);
                ticket.setTicketType(tt, bts);
                ticket.setTicketName(cn);
                ticket.setTicketTypeName(aObject.optString("ttn"));
                ticket.setTicketTime(Common.formatDateTime(et, "yyyy.MM.dd"));
                // bts 0 turns the row's click off, and the click listener below also acts only on
                // bts 1.
                if (bts == 0) {
                    ticket.setTicketClickOFF();
                } else {
                    ticket.setTicketClickON();
                }
                ticket.setTicketSate(btn);
                if (gc == 0 || Common.getMid(this).equals("113")) {
                    ticket.setTicketNumberVisibility(false);
                } else {
                    ticket.setTicketNumberVisibility(true);
                    ticket.setTicketNumber(gc + getResources().getString(
                            R.string.preferential_details_activity_v3_members_count));
                }
                // A missing logo, or the text "null", falls back to the app's default head image
                // without any download.
                if (logo == null || "".equals(logo) || "null".equals(logo)) {
                    ticket.getShopLogo()
                            .setImageResource(R.drawable.ic_brinotra_head);
                } else {
                    // The logo is fetched at 60 by 60 and arrives asynchronously. A row with bts 0
                    // gets a black-and-white copy made by Common.convertToBlackWhite, and a null
                    // bitmap is ignored.
                    DownImage.getInstance(PreferentialDetailsActivityV3.this)
                            .singleDownloadImg(logo, 60, 60,
                                    new ImageLoader.ImageListener() {

                                        @Override
                                        public void onErrorResponse(VolleyError error) {

                                        }

                                        @Override
                                        public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                                            if (response.getBitmap() != null) {
                                                Bitmap bitmap;
                                                if (bts == 0) {
                                                    bitmap = Common.convertToBlackWhite(response.getBitmap());
                                                } else {
                                                    bitmap = response.getBitmap();
                                                }
                                                ticket.setShopLogo(bitmap);
                                            }
                                        }
                                    });
                }
                ticket.setTicketClick(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // exchangeCost is set from this ticket's "b" before the login check, so it
                        // changes even when the user is logged out and nothing else happens.
                        if (bts == 1) {
                            exchangeCost = aObject.optInt("b");
                            if (UserUtil.isLogin(PreferentialDetailsActivityV3.this)) {
                                // The password dialog appears only when the promotion requires a
                                // password and this ticket costs more than 0; otherwise the claim
                                // goes straight to joinPromotion.
                                if (isneedpwd && exchangeCost > 0) {
                                    final LoadingDialog dialog = new LoadingDialog();
                                    SystemInfoUtil.closeBoard(PreferentialDetailsActivityV3.this);
                                    dialog.alertEditDialogCallback(PreferentialDetailsActivityV3.this, getResources().getString(
                                                    R.string.mall_vip_gift_exchange_details_activity_v2_membership_card_payment_password),
                                            getResources().getString(
                                                    R.string.mall_vip_gift_exchange_details_activity_v2_pay_password),
                                            getResources().getString(
                                                    R.string.mall_vip_gift_exchange_details_activity_v2_membership_card_payment_password),
                                            getResources()
                                                    .getString(
                                                            R.string.mall_vip_gift_exchange_details_activity_v2_not_set_pay_password),
                                            getResources().getString(
                                                    R.string.mall_vip_gift_exchange_details_activity_v2_exchange),
                                            getResources().getString(
                                                    R.string.mall_vip_gift_exchange_details_activity_v2_cancel),
                                            false, true,
                                            new LoadingDialog.EditCallbackListener() {

                                                @Override
                                                public void EditCallback(int state,
                                                                         MyEditText editText) {
                                                    // The behaviour event is uploaded on every dialog
                                                    // callback, including a cancel.
                                                    Common.uploadBehavior(getApplicationContext(),
                                                            UserActions.UserActionEnum.ActivityCouponAdd,
                                                            getLocalClassName());
                                                    if (state == 1) {
                                                        Common.println("b====" + exchangeCost);
                                                        // Empty input shows an error on the field and keeps
                                                        // the dialog open. Only non-empty input is stored in
                                                        // pwd and passed on to joinPromotion.
                                                        if (TextUtils.isEmpty(editText.getText()
                                                                .toString())) {
                                                            editText.setError(getResources()
                                                                    .getString(
                                                                            R.string.mall_vip_gift_exchange_details_activity_v2_password_not_null));
                                                            editText.requestFocus();
                                                        } else {
                                                            dialog.editDialogDismiss();
                                                            pwd = editText.getText().toString();
                                                            SystemInfoUtil.closeBoard(PreferentialDetailsActivityV3.this);
                                                            joinPromotion(ctid);
                                                        }
                                                    } else {
                                                        dialog.editDialogDismiss();
                                                    }
                                                }
                                            });
                                } else {
                                    Common.uploadBehavior(getApplicationContext(),
                                            UserActions.UserActionEnum.ActivityCouponAdd, getLocalClassName());
                                    joinPromotion(ctid);
                                }

                            }
                        }
                    }
                });
                ticketLayout.addView(ticket);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns the URL through getURLpng2jpg and downloads the image sized to the screen width from
     * Common.getWidth. A bitmap narrower than the screen is passed to getDiaplayImg with its width
     * and height. For example, with a 1080-wide display and a 720-wide image, the resized bitmap
     * is used; a 1200-wide image is set as it is.
     */
    protected void downLoadImg(String imgURL) {
        String urLpng2jpg = DownImage.getInstance(PreferentialDetailsActivityV3.this)
                .getURLpng2jpg(imgURL);
        DownImage.getInstance(PreferentialDetailsActivityV3.this)
                .singleDownloadImgFullByWidth(urLpng2jpg,
                        Common.getWidth(PreferentialDetailsActivityV3.this),
                        new ImageLoader.ImageListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {

                            }

                            @Override
                            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                                Bitmap bitmap = response.getBitmap();
                                if (bitmap != null) {
                                    int displayWidth = Common.getWidth(PreferentialDetailsActivityV3.this);
                                    int imgWidth = bitmap.getWidth();
                                    int imgHight = bitmap.getHeight();
                                    Common.println("imgWidth:" + bitmap.getWidth());
                                    Common.println("imgHight:" + bitmap.getHeight());
                                    if (imgWidth < displayWidth) {
                                        Bitmap resizeBmp = DownImage.getInstance(
                                                PreferentialDetailsActivityV3.this).getDiaplayImg(
                                                bitmap, displayWidth, imgWidth, imgHight);
                                        Common.println("width:" + resizeBmp.getWidth());
                                        Common.println("Hight:" + resizeBmp.getHeight());
                                        img.setImageBitmap(resizeBmp);
                                    } else {
                                        img.setImageBitmap(bitmap);
                                    }

                                }
                            }
                        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The switch uses resultCode and not requestCode, so any started activity that finishes
        // with LoginActivity.RESULT_LOGIN triggers a fresh detail request.
        switch (resultCode) {
            case LoginActivity.RESULT_LOGIN:
                getActivitiesInfo();
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.new_back) {//返回
            finish();
        } else if (v.getId() == R.id.new_share) {
            Common.uploadBehavior(getApplicationContext(), UserActions.UserActionEnum.PromotionShared, getLocalClassName());
            // pid is sent as a string, and the title is taken from whatever the name view shows at
            // tap time.
            share(sina, weixin, weixinUrl, QQUrl, SNSUtil.PROMOTION, "" + pid,
                    name.getText().toString(), UserActions.UserActionEnum.PromotionShared);
        } else if (v.getId() == R.id.img) {
            DownImage.getInstance(PreferentialDetailsActivityV3.this).viewPhotos(img.getTag());
        } else if (v.getId() == R.id.goto_shop) {
            // With several shops, the whole "sl" array is passed as its JSON text through string
            // concatenation. With exactly one, only its "sid" is passed to the shop page, and with
            // none the tap does nothing.
            if (slArray.length() > 1) {
                Intent intent = new Intent(PreferentialDetailsActivityV3.this, PreferentialShopListActivity.class);
                intent.putExtra("slArray", "" + slArray);
                startActivity(intent);
            } else if (slArray.length() == 1){
                Intent intent = new Intent(PreferentialDetailsActivityV3.this, ShopDetailsActivity.class);
                intent.putExtra("sid", slArray.optJSONObject(0).optInt("sid"));
                startActivity(intent);
            }
        } else if (v.getId() == R.id.address) {
            // Only a single applicable shop opens the map, matching the blue pin styling set in
            // setActivitiesInfo. With any other count, tapping the address does nothing.
            if (slArray.length() == 1) {
                Intent intent = new Intent(PreferentialDetailsActivityV3.this, MapActivity.class);
                JSONObject jsonObject = slArray.optJSONObject(0);
                intent.putExtra("sid", jsonObject.optInt("sid"));
                intent.putExtra("floor", jsonObject.optString("fid"));
                intent.putExtra("strShopName", jsonObject.optString("sn"));
                intent.putExtra("floorname", jsonObject.optString("fn"));
                startActivity(intent);
            }
        }
    }
}
