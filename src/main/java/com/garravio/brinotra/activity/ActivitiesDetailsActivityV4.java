/*
 * Shows the details of one promotion, identified by the "pid" intent extra, and lets a logged-in
 * user exchange one of its tickets. getActivitiesInfo posts the pid to the details endpoint, and
 * setActivitiesInfo fills the views, the shop list, the share links and the user's balance (xgs)
 * from the reply. Clicking a ticket sets exchangeCost and may ask for a password first.
 * joinPromotion then either goes through checkPoint's balance dialogs or calls join directly. join
 * posts the exchange request, and setJoinPromotion opens the resulting coupon. The details are
 * reloaded on restart and after a login result, so the balance and ticket list stay current.
 */
package com.garravio.brinotra.activity;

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
import com.garravio.brinotra.preferential.PreferentialShopListActivity;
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

/**
 * The activity is its own click listener for the header buttons, the poster image, the shop link
 * and the address; share(...) comes from the SNSFragmentActivity base class.
 */
public class ActivitiesDetailsActivityV4 extends SNSFragmentActivity implements View.OnClickListener {
    private Header header;

    /**
     * Promotion id sent with both the details request and the exchange request; it stays 0 when
     * the intent carries no "pid" extra.
     */
    public int pid = 0;

    private LoadingDialog mDialog;
    public LoadingView mLoadingView;

    /**
     * Cost of the ticket most recently clicked, read from its "b" field. checkPoint compares it
     * with xgs, and join uses it to decide whether to send a password.
     */
    private int exchangeCost;
    /**
     * Password typed into the payment-password dialog. It is only sent by join when isneedpwd is
     * true and exchangeCost is above zero.
     */
    private String pwd;
    /**
     * Changed only when the details reply contains "isneedpwd", so a reply without that key keeps
     * the earlier value.
     */
    private Boolean isneedpwd = false;

    /**
     * Share texts and links read from the reply's "rd" object and passed to share(). They stay
     * null until a details load succeeds.
     */
    private String sina;
    private String weixin;
    private String weixinUrl;

    public TextView name;
    public TextView time;
    public TextView gotoShop;
    public TextView address;
    public TextView info;

    private LinearLayout ticketLayout;
    private LinearLayout gotoShopLayout;
    private LinearLayout webviewLayout;
    private ImageView expiredIcon;

    /**
     * Applicable shops from the reply's "sl" array. It starts empty, so shop and address clicks do
     * nothing before the first load.
     */
    private JSONArray slArray = new JSONArray();

    public ImageView img;

    String url;

    private Spanned mSpanned = null;
    /**
     * User's balance parsed from the reply's "xgs" field; checkPoint compares it against
     * exchangeCost.
     */
    private double xgs;
    private static final String TAG = "======== ActivitiesDetailsActivityV4 ========\n";
    private String QQUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activities_details_v4);
        Common.println(TAG);
        pid = getIntent().getIntExtra("pid", 0);

        // The views must be looked up before listeners are attached and before the request starts,
        // because getActivitiesInfo immediately calls mLoadingView.
        getViews();
        setOnClickListener();
        getActivitiesInfo();
    }

    @Override
    protected void onRestart() {
        // Reloads the details whenever the activity comes back to the foreground, for example
        // after an exchange screen, so that xgs and the ticket states reflect the server again.
        getActivitiesInfo();
        super.onRestart();
    }

    protected void getViews() {
        mLoadingView = (LoadingView) findViewById(R.id.loadingpage);
        name = (TextView) findViewById(R.id.name);
        time = (TextView) findViewById(R.id.time);
        gotoShop = (TextView) findViewById(R.id.goto_shop);
        address = (TextView) findViewById(R.id.address);
        info = (TextView) findViewById(R.id.info);
        ticketLayout = (LinearLayout) findViewById(R.id.ticket_layout);
        gotoShopLayout = (LinearLayout) findViewById(R.id.goto_shop_layout);
        webviewLayout = (LinearLayout) findViewById(R.id.webview_layout);
        expiredIcon = (ImageView) findViewById(R.id.icon_expired);

        header = (Header) findViewById(R.id.header);
        img = (ImageView) findViewById(R.id.img);
        header.setHeaderText(getResources().getString(R.string.activities_details_header_text));
        header.setRightText(R.string.activities_details_v4_share);

        // Tapping the loading view after a failed load repeats the same details request.
        mLoadingView.setOnLoadFailClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivitiesInfo();
            }
        });
    }

    private void setOnClickListener() {
        header.setLeftClickListener(this);
        header.setRightClickListener(this);
        img.setOnClickListener(this);
        gotoShop.setOnClickListener(this);
        address.setOnClickListener(this);
    }

    /**
     * Shows one of two dialogs, depending on whether the balance covers the ticket. Only the
     * confirmation dialog leads to join, and only when its positive button (type 1) is chosen.
     */
    private void checkPoint(final int ctid) {
        // Example: with xgs 12.5 and exchangeCost 20, the shortfall dialog appears. With xgs 30,
        // the confirmation dialog appears instead.
        if (xgs < exchangeCost) {
            LoadingDialog dialog = new LoadingDialog();
            String str = Common.checkMall(this) == ShdycUtil.APP_TYPE ? "象果不足!<br>您拥有<font color=" + getResources().getColor(R.color.text_df380f) + ">" + xgs
                    + "</font>象果<br>此次兑换消耗<font color=" + getResources().getColor(R.color.text_df380f) + ">" + exchangeCost + "</font>象果"
                    : "积分不足!<br>您拥有<font color=" + getResources().getColor(R.color.text_df380f) + ">" + xgs
                            + "</font>积分<br>此次兑换消耗<font color=" + getResources().getColor(R.color.text_df380f) + ">" + exchangeCost
                            + "</font>积分";
            Spanned s = Html.fromHtml(str);

            // For the APP_TYPE mall, the shortfall dialog offers a way to FruitExchangeActivity.
            // For mall 53 it is a single-button notice whose callback does nothing.
            if (Common.checkMall(this) == ShdycUtil.APP_TYPE) {
                dialog.alertDialogCallback(this, "", s, "去补充下象果", "取消兑换", new LoadingDialog.CallbackListener() {
                    @Override
                    public void callback(int type) {
                        // Only the first button (type 1) opens the exchange screen; the cancel
                        // button just closes the dialog.
                        if (type == 1) {
                            Intent intent = new Intent(ActivitiesDetailsActivityV4.this, FruitExchangeActivity.class);
                            startActivity(intent);
                        }
                    }
                });
            } else if (Common.checkMall(this) == 53) {
                dialog.alertDialogCallback(this, "", s, "确定", "", new LoadingDialog.CallbackListener() {
                    @Override
                    public void callback(int type) {
                    }
                });
            }

        } else {
            // The balance is enough here; the message shows both the current balance and the cost,
            // highlighted in the text_df380f color.
            LoadingDialog dialog = new LoadingDialog();
            String str = Common.checkMall(this) == ShdycUtil.APP_TYPE ? "您拥有<font color=" + getResources().getColor(R.color.text_df380f) + ">" + xgs
                    + "</font>象果<br>此次兑换消耗<font color=" + getResources().getColor(R.color.text_df380f) + ">" + exchangeCost + "</font>象果"
                    : "您拥有<font color=" + getResources().getColor(R.color.text_df380f) + ">" + xgs
                            + "</font>积分<br>此次兑换消耗<font color=" + getResources().getColor(R.color.text_df380f) + ">" + exchangeCost
                            + "</font>积分";
            Spanned s = Html.fromHtml(str);

            dialog.alertDialogCallback(this, "", s, "确认兑换", "取消兑换", new LoadingDialog.CallbackListener() {
                @Override
                public void callback(int type) {
                    if (type == 1) {
                        join(ctid);
                    }
                }
            });
        }
    }

    /**
     * The balance check applies only to the APP_TYPE mall and to mall 53. For every other mall
     * value, the request is sent without comparing xgs to exchangeCost.
     */
    private void joinPromotion(final int ctid) {
        if (Common.checkMall(this) == ShdycUtil.APP_TYPE) {
            checkPoint(ctid);
        } else if (Common.checkMall(this) == 53) {
            checkPoint(ctid);
        } else {
            join(ctid);
        }

    }

    /**
     * Shows a progress dialog and posts pid and the chosen ticket id (ctid) to the coupon
     * endpoint. The reply goes to setJoinPromotion, which closes the dialog.
     */
    private void join(final int ctid) {
        mDialog = new LoadingDialog();
        mDialog.progressDialogShow(this, getResources().getString(R.string.activities_details_v4_processing));
        Map<String, String> map = new HashMap<String, String>();
        map.put("pid", pid + "");
        map.put("ctid", ctid + "");
        // The password is added, encrypted with Common.encryptDES, only when all three conditions
        // hold. A free ticket (cost 0) is never sent with a password, even when the promotion
        // requires one.
        if (isneedpwd && exchangeCost > 0 && !TextUtils.isEmpty(pwd)) {
            map.put("pwd", Common.encryptDES(pwd));
        }

        WebAPI.getInstance(this).requestPost(Constant.GET_PROMOTION_COUPON, map, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // On unparsable JSON the progress dialog is closed here, because
                    // setJoinPromotion, which normally closes it, is never reached.
                    setJoinPromotion(jsonObject);
                } catch (JSONException e) {
                    mDialog.progressDialogClose();
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Common.println("error:=====" + error.getMessage());
            }
        });
    }

    /**
     * Handles the exchange reply. On a success code of 1, it opens the coupon details with the
     * returned cid and a fixed ct of 1.
     */
    private void setJoinPromotion(JSONObject joinResult) {
        // The progress dialog is closed before checking the result, so it goes away on both
        // success and server-reported failure.
        mDialog.progressDialogClose();
        if (CheckCallback.checkHttpResult(this, joinResult) == 1) {
            Toast.makeText(this, R.string.activities_details_v4_congratulations, Toast.LENGTH_SHORT).show();
            int cid = joinResult.optInt("cid");
            int ct = 1;
            Intent intent = new Intent(this, MyPreferentialDetailsActivityV3.class);
            intent.putExtra("cid", cid);
            intent.putExtra("ct", ct);
            startActivity(intent);
        }
    }

    /**
     * Starts the details request with the loading view showing. Success is handled by
     * setActivitiesInfo, and both parse failures and network errors turn the loading state off.
     */
    protected void getActivitiesInfo() {
        mLoadingView.setShowLoading(true);
        Map<String, String> map = new HashMap<String, String>();
        map.put("pid", pid + "");

        WebAPI.getInstance(this).requestPost(Constant.PROMOTION_DETAIL_V3, map, new Response.Listener<String>() {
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
     * Fills the screen from the reply's "d" object. Its "pd" holds the promotion itself, "cl" the
     * tickets, "sl" the shops and "rd" the share data. Any missing required key throws, and the
     * catch at the end then stops filling the remaining views.
     */
    protected void setActivitiesInfo(JSONObject jObj) {
        Common.println("jObj:" + jObj);
        try {
            // The loading view is hidden before the result code is checked. On failure, setMessage
            // below still gets the server message.
            mLoadingView.setVisibility(View.GONE);
            int m = CheckCallback.checkHttpResult(this, jObj);
            if (m == 1) {
                JSONObject json = jObj.getJSONObject("d");
                // The balance string passes through Common.decimalPlace with 2 as its argument
                // before being parsed into a double.
                xgs = Double.parseDouble(Common.decimalPlace(json.optString("xgs"), 2));

                JSONObject activityJSON = json.getJSONObject("pd");
                if (null != activityJSON) {
                    name.setText(activityJSON.getString("n"));
                    if (activityJSON.has("isneedpwd")) {
                        isneedpwd = activityJSON.getBoolean("isneedpwd");
                    }
                    String st = activityJSON.getString("st");
                    String et = activityJSON.getString("et");
                    String addr = activityJSON.getString("addr");
                    // The literal text "null" is treated like an empty address, and the address
                    // line is hidden in that case.
                    if (null != addr && !"".equals(addr) && !"null".equals(addr)) {
                        address.setVisibility(View.VISIBLE);
                        address.setText(getResources().getString(R.string.activities_details_activity_address) + activityJSON.getString("addr"));
                    } else {
                        address.setVisibility(View.GONE);
                    }

                    // When "pre" is 1, the shop link is hidden and the expired icon is shown. Any
                    // other value leaves both views as the layout or an earlier load left them.
                    if(activityJSON.optInt("pre", 0) == 1){
                        gotoShop.setVisibility(View.GONE);
                        expiredIcon.setVisibility(View.VISIBLE);
                    }

                    // Both dates are formatted as yyyy.MM.dd and joined with a tilde after the
                    // label, e.g. "2.1" and "2.28" in that pattern become
                    // "…2024.02.01~2024.02.28"-style text built from st and et.
                    time.setText(getResources().getString(R.string.activities_details_activity_time) +
                            Common.formatDateTime(st, "yyyy.MM.dd") + "~" + Common.formatDateTime(et, "yyyy.MM.dd"));

                    // This choice between plain text and web view is provisional. The "chtml"
                    // check below runs afterwards and overrides it, so rich HTML wins whenever it
                    // is present.
                    if (TextUtils.isEmpty(activityJSON.optString("c"))) {
                        info.setVisibility(View.GONE);
                        webviewLayout.setVisibility(View.VISIBLE);
                    } else {
                        info.setVisibility(View.VISIBLE);
                        webviewLayout.setVisibility(View.GONE);
                        info.setText(activityJSON.optString("c"));
                    }

                    // Example: with c set to some text and chtml non-empty, the web view is shown
                    // and the text view hidden. With chtml empty, the text view is shown, even if
                    // c was empty.
                    String html = activityJSON.getString("chtml");
                    if (TextUtils.isEmpty(html)) {
                        webviewLayout.setVisibility(View.GONE);
                        info.setVisibility(View.VISIBLE);
                    } else {
                        // Old content is cleared so a reload replaces the web view instead of
                        // stacking a second one.
                        webviewLayout.removeAllViews();
                        webviewLayout.setVisibility(View.VISIBLE);
                        info.setVisibility(View.GONE);
                        webviewLayout.removeAllViews();
                        webviewLayout.addView(RichWebViewUtil.init(this, html));
                    }

                    String strImg = activityJSON.getString("p");
                    if (null != strImg && !"".equals(strImg) && !"null".equals(strImg)) {
                        // The tag keeps the original picture URL for the full-size viewer opened
                        // on click, while downLoadImg may request a converted URL.
                        img.setTag(activityJSON.getString("p"));
                        downLoadImg(activityJSON.getString("p"));
                    }
                }

                String clogo = json.optString("clogo");
                String csn = json.optString("csn");
                JSONArray array = json.optJSONArray("cl");

                Common.println("array====" + array);
                // Each reload rebuilds the ticket list from "cl"; an empty array hides the whole
                // ticket section.
                if (array.length() > 0) {
                    ticketLayout.setVisibility(View.VISIBLE);
                    setTicketView(array, csn, clogo);
                } else {
                    ticketLayout.setVisibility(View.GONE);
                }

                // The shop count picks the style. Two or more shops give a black pin and a "N
                // shops" label that opens the list. Exactly one gives a blue pin, with the address
                // opening the map. Zero hides the shop link.
                slArray = json.optJSONArray("sl");
                if (slArray.length() > 1) {
                    Drawable drawable1 = getResources().getDrawable(R.drawable.ic_activity_details_loc_black);
                    address.setCompoundDrawablesWithIntrinsicBounds(drawable1, null, null, null);
                    address.setTextColor(getResources().getColor(R.color.text_333333));
                    gotoShop.setText(slArray.length() + getResources().getString(R.string.activities_details_v4_applicable_shop_number));
                } else if (slArray.length() == 1) {
                    Drawable drawable1 = getResources().getDrawable(R.drawable.ic_activity_details_loc_blue);
                    address.setCompoundDrawablesWithIntrinsicBounds(drawable1, null, null, null);
                    address.setTextColor(getResources().getColor(R.color.text_1195c6));
                    gotoShop.setText(R.string.activities_details_v4_get_shop_datail);
                } else {
                    gotoShop.setVisibility(View.GONE);
                }

                // Share texts and links are taken from "rd" with optString, so a missing key
                // yields an empty string rather than an exception.
                JSONObject rdJSON = json.getJSONObject("rd");
                sina = rdJSON.optString("sr");
                weixin = rdJSON.optString("wr");
                weixinUrl = rdJSON.optString("wu");
                QQUrl = rdJSON.optString("au");

            } else {
                // When the result code is not 1, the server's message is shown in the loading view
                // instead of the details.
                mLoadingView.setMessage(CheckCallback.getMessage(this, jObj));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one TicketList view per entry of the ticket array. Each view gets its own click
     * handler that captures that ticket's ctid, bts and cost.
     */
    private void setTicketView(JSONArray array, final String shopName,final String clogo) {
        // Cleared first because this runs on every reload, including from onRestart; otherwise
        // tickets would be appended twice.
        ticketLayout.removeAllViews();
        try {
            for (int i = 0; i < array.length(); i++) {
                final JSONObject aObject = array.getJSONObject(i);
                aObject.optInt("cid");
                final int ctid = aObject.optInt("ctid");
                final int tt = aObject.optInt("tt");
                final int gc = aObject.optInt("gc");
                final int bts = aObject.optInt("bts");
                String n = aObject.optString("n");
                String et = aObject.optString("et");
                String btn = aObject.optString("btn");

                final TicketList ticket = new TicketList(this, null);
                ticket.setShopName(shopName);
                ticket.setTicketType(tt, bts);
                ticket.setTicketName(n);
                ticket.setTicketTypeName(aObject.optString("ttn"));
                ticket.setTicketTime(Common.formatDateTime(et, "yyyy.MM.dd"));
                // bts decides the ticket state. At 0 the ticket is switched off and its logo drawn
                // in black and white. At 1 the click handler below can start an exchange.
                if (bts == 0) {
                    ticket.setTicketClickOFF();
                } else {
                    ticket.setTicketClickON();
                }
                ticket.setTicketSate(btn);
                ticket.setTicketNumberVisibility(true);
                ticket.setTicketNumber(gc + getResources().getString(R.string.activities_details_v4_members_count));
                // The shop logo is downloaded only for a real URL; empty or "null" falls back to
                // the bundled default head image.
                if (null != clogo && !"".equals(clogo) && !"null".equals(clogo)) {
                    ticket.getShopLogo().setTag(clogo);
                    DownImage.getInstance(this).singleDownloadImgFull(clogo, new ImageLoader.ImageListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                        }

                        @Override
                        public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                            if (response.getBitmap() != null) {
                                Bitmap bitmap = null;
                                // The grayscale conversion matches the disabled state set earlier
                                // from the same bts value.
                                if (bts == 0) {
                                    bitmap = Common.convertToBlackWhite(response.getBitmap());
                                } else {
                                    bitmap = response.getBitmap();
                                }
                                int displayWidth = Common.getWidth(ActivitiesDetailsActivityV4.this);
                                int imgWidth = bitmap.getWidth();
                                int imgHight = bitmap.getHeight();
                                // Logos narrower than the screen are passed to getDiaplayImg with
                                // the screen width and their own size. For example, a 540-pixel
                                // logo on a 1080-pixel screen goes through it, while a 1200-pixel
                                // one is used as is.
                                if (imgWidth < displayWidth) {
                                    Bitmap resizeBmp = DownImage.getInstance(ActivitiesDetailsActivityV4.this).getDiaplayImg(bitmap, displayWidth, imgWidth, imgHight);
                                    ticket.setShopLogo(resizeBmp);
                                } else {
                                    ticket.setShopLogo(bitmap);
                                }
                            }
                        }
                    });
                } else {
                    ticket.getShopLogo().setImageResource(R.drawable.ic_brinotra_head);
                }

                ticket.setTicketClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only tickets with bts 1 react; disabled tickets ignore clicks entirely.
                        if (bts == 1) {
                            // The shared field is set before any dialog, so checkPoint and join
                            // later use this ticket's cost.
                            exchangeCost = aObject.optInt("b");
                            // A user who is not logged in gets no response from the click.
                            if (UserUtil.isLogin(ActivitiesDetailsActivityV4.this)) {
                                // The password dialog appears only for paid tickets of promotions
                                // that require a password; otherwise the exchange starts at once.
                                if (isneedpwd && exchangeCost > 0) {
                                    final LoadingDialog dialog = new LoadingDialog();
                                    SystemInfoUtil.closeBoard(ActivitiesDetailsActivityV4.this);
                                    dialog.alertEditDialogCallback(ActivitiesDetailsActivityV4.this, getResources().getString(R.string.mall_vip_gift_exchange_details_activity_v2_membership_card_payment_password),
                                            getResources().getString(R.string.mall_vip_gift_exchange_details_activity_v2_pay_password),
                                            getResources().getString(R.string.mall_vip_gift_exchange_details_activity_v2_membership_card_payment_password),
                                            getResources().getString(R.string.mall_vip_gift_exchange_details_activity_v2_not_set_pay_password),
                                            getResources().getString(R.string.mall_vip_gift_exchange_details_activity_v2_exchange), getResources().getString(R.string.mall_vip_gift_exchange_details_activity_v2_cancel),
                                            false, true, new LoadingDialog.EditCallbackListener() {
                                                @Override
                                                public void EditCallback(int type, MyEditText editText) {
                                                    // The behavior event is uploaded for both buttons of
                                                    // the password dialog, before the button type is
                                                    // checked.
                                                    Common.uploadBehavior(getApplicationContext(),UserActions.UserActionEnum.ActivityCouponAdd,getLocalClassName());
                                                    if (type == 1) {
                                                        Common.println("b====" + exchangeCost);
                                                        // An empty password keeps the dialog open with an
                                                        // error on the field, so joinPromotion is never
                                                        // reached without a password.
                                                        if (TextUtils.isEmpty(editText.getText().toString())) {
                                                            editText.setError(getResources().getString(R.string.mall_vip_gift_exchange_details_activity_v2_password_not_null));
                                                            editText.requestFocus();
                                                        } else {
                                                            dialog.editDialogDismiss();

                                                            // The dialog is dismissed and the password stored
                                                            // before joinPromotion, because join reads pwd from
                                                            // this field.
                                                            pwd = editText.getText().toString();
                                                            SystemInfoUtil.closeBoard(ActivitiesDetailsActivityV4.this);
                                                            joinPromotion(ctid);
                                                        }
                                                    } else {
                                                        dialog.editDialogDismiss();
                                                    }
                                                }
                                            });
                                } else {
                                    Common.uploadBehavior(getApplicationContext(),UserActions.UserActionEnum.ActivityCouponAdd,getLocalClassName());
                                    joinPromotion(ctid);
                                }
                            }
                        }
                    }
                });

                // This mall hides the ticket count and type
                if(Common.getMid(this).equals("113")){
                    ticket.setTicketNumberVisibility(false);
                    ticket.setTicketTypeVisibility(false);
                }

                // The ticket is added only after all its settings are applied, including the
                // per-mall hiding just above.
                ticketLayout.addView(ticket);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 下载图片显示
    protected void downLoadImg(String imgURL) {
        // Requests the poster at the screen width, using the URL returned by getURLpng2jpg, and
        // shows it in img once the bitmap arrives.
        Common.println("downLoadImg:" + DownImage.getInstance(this).getURLpng2jpg(imgURL));
        String url1 = DownImage.getInstance(this).getURLpng2jpg(imgURL);

        DownImage.getInstance(this).singleDownloadImgFullByWidth(url1, Common.getWidth(this), new ImageLoader.ImageListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
            }

            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                Bitmap bitmap = response.getBitmap();
                // A callback with no bitmap leaves the image view unchanged; the error callback
                // does the same.
                if (bitmap != null) {
                    int displayWidth = Common.getWidth(ActivitiesDetailsActivityV4.this);
                    int imgWidth = bitmap.getWidth();
                    int imgHight = bitmap.getHeight();
                    if (imgWidth < displayWidth) {
                        Bitmap resizeBmp = DownImage.getInstance(ActivitiesDetailsActivityV4.this).getDiaplayImg(bitmap, displayWidth, imgWidth, imgHight);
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
        // The switch looks only at resultCode, so any child screen that finishes with
        // LoginActivity.RESULT_LOGIN triggers a reload, whatever request code started it.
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
        // new_back and new_share are the header's left and right buttons, whose listeners were set
        // to this activity in setOnClickListener.
        if (v.getId() == R.id.new_back) {
            finish();
        } else if (v.getId() == R.id.new_share) {
            Common.uploadBehavior(getApplicationContext(),UserActions.UserActionEnum.ActivityShared,getLocalClassName());
            // The share fields are whatever the last successful details load stored; the current
            // promotion name is read from the name view.
            share(sina,
                    weixin,
                    weixinUrl,QQUrl,
                    SNSUtil.ACTIVITY,
                    pid+"",
                    name.getText().toString(),UserActions.UserActionEnum.ActivityShared);

        } else if (v.getId() == R.id.img) {
            Common.uploadBehavior(getApplicationContext(),UserActions.UserActionEnum.ShowBigPicAdd,getLocalClassName());
            // The tag holds the original picture URL set in setActivitiesInfo. Before any picture
            // URL was loaded, the tag is whatever the view held already.
            DownImage.getInstance(this).viewPhotos(img.getTag());
        } else if (v.getId() == R.id.goto_shop) {
            if (slArray.length() > 1) {
                Intent intent = new Intent(this, PreferentialShopListActivity.class);
                // The shop array is passed as its JSON text, built by concatenating it with an
                // empty string.
                intent.putExtra("slArray", "" + slArray);
                startActivity(intent);
            } else if (slArray.length() == 1) {
                Intent intent = new Intent(this, ShopDetailsActivity.class);
                intent.putExtra("sid", slArray.optJSONObject(0).optInt("sid"));
                startActivity(intent);
            }
        } else if(v.getId() == R.id.address){
            // The map opens only for a single shop, with that shop's id, floor id, name and floor
            // name. With several or no shops, the address click does nothing.
            if (slArray.length() == 1) {
                Intent intent = new Intent(this, MapActivity.class);
                JSONObject jsonObject = slArray.optJSONObject(0);
                intent.putExtra("sid",jsonObject.optInt("sid"));
                intent.putExtra("floor",jsonObject.optString("fid"));
                intent.putExtra("strShopName",jsonObject.optString("sn"));
                intent.putExtra("floorname",jsonObject.optString("fn"));
                startActivity(intent);
            }
        }
    }
}
