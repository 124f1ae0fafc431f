/*
 * Drives the parking-fee payment screen for one car, identified by a plate number or barcode
 * passed in the launching Intent. On start it loads the parking record, the payment methods and
 * the fee coupons, then asks the server for a price quote every five seconds. Each quote stores
 * the order id and due amount in fields. Coupon picks and the points switch change those fields
 * and trigger a new quote. submit() then either hands a positive amount to ParkPay or settles a
 * zero amount through PARK_PAY_ORDER. A successful payment ends in refreshStatus(), which opens
 * the user's parking payment list and closes this screen.
 */
package com.garravio.brinotra.park;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseActivity;
import com.garravio.brinotra.config.MallConfig;
import com.garravio.brinotra.config.ReleaseConfig;
import com.garravio.brinotra.data.ParkData;
import com.garravio.brinotra.db.MallConfigDB;
import com.garravio.brinotra.dialog.LoadingDialog;
import com.garravio.brinotra.pay.ParkPay;
import com.garravio.brinotra.pay.PayWayListView;
import com.garravio.brinotra.pay.PaymentListActivityV2;
import com.garravio.brinotra.pay.PaymentUtil;
import com.garravio.brinotra.pay.PaymentV2;
import com.garravio.brinotra.user.action.UserActions;
import com.garravio.brinotra.user.park.MyParkingPaymentListActivity;
import com.garravio.brinotra.util.CheckCallback;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.WebAPI;
import com.garravio.brinotra.util.app.UserUtil;
import com.garravio.brinotra.vipcard.MallVipRegisterOrBindActivity;
import com.garravio.brinotra.vipcard.MallVipRegisterOrBindActivityV2;
import com.garravio.brinotra.webview.BaiduPaymentWebView;
import com.garravio.brinotra.widget.LoadingView;
import com.garravio.brinotra.widget.RichTextView;
import com.garravio.brinotra.widget.header.Header;
import com.garravio.brinotra.widget.switchbutton.SwitchButton;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParkingPaymentActivityV2 extends BaseActivity implements CompoundButton.OnCheckedChangeListener,
        View.OnClickListener {

    private RichTextView richPrice; //价格
    private RichTextView richReequiredToPay; //需支付
    private TextView parkScore; //积分抵扣
    private Header mHeader;
    private TextView parkMyPark;
    private TextView parkMyParkName;
    private TextView parkCarNumber;
    private TextView approachTime;
    private TextView parkingTime;
    private TextView paymentTypeText;
    private TextView submit;
    private TextView msgText;
    private PayWayListView payWayListView;
    private SwitchButton mSwitchButton;
    private RelativeLayout noVipCardRel;
    private TextView noVipCardMessage;
    private LinearLayout noVipCardClose;
    private TextView parkVipCardNumber;
    private LinearLayout parkScoreLin;
    private LinearLayout park_preferential_lin;
    private LinearLayout park_preferential_view;
    public LoadingView mLoadingView;
    private String parkNumber = "";
    private String barcode = "";
    private Double price = 0.0;
    /**
     * Payment method code sent as "pt" when something is due; stays -1 until PayWayListView
     * reports a choice or the payment list screen returns one.
     */
    private int paymentTypeNumber = -1;
    /**
     * Mirrors the points switch; each quote request sends it as "up" with value "1" or "0", and
     * submit() also posts PARK_PAY_ORDER while it is true.
     */
    private boolean checkState = false;
    private JSONArray paymentJsonArray;

    private int vipFlag;
    private Double totalBonus;
    private Double bonus;

    private String tip = "";
    /**
     * Order id from the latest quote, "-1" until one succeeds; submit() and refreshStatus() send
     * whatever value is held at that moment.
     */
    private String oid = "-1";
    /**
     * Selected coupon's "cid", or -1 when none is selected; the quote and submit only treat values
     * above zero as a selected coupon.
     */
    private int pcid = -1;

    private Handler handler = new Handler();
    /**
     * Polling task: each run requests a fresh quote and then schedules itself again on the same
     * Handler, so one started loop repeats until its callbacks are removed.
     */
    Runnable runnable = new Runnable() {

        @Override
        public void run() {

            // handler自带方法实现定时器
            calculationOfPriceByScore();
            // Rescheduling happens right after the request is posted, not after its response, so a
            // slow server can have several quote requests in flight at once.
            handler.postDelayed(this, 5000);

        }
    };

    private ParkPay mParkPayment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.park_parking_payment_v2);

        // Either extra may be absent; the request builders below leave out whichever one is empty.
        parkNumber = getIntent().getStringExtra("parkNumber");
        barcode = getIntent().getStringExtra("barcode");
        // ParkPay reports the outcome of money payments here; only a success refreshes the order,
        // using the oid ParkPay passes back rather than the field.
        mParkPayment = new ParkPay(this, new PaymentV2.IPaymentResultListener() {

            @Override
            public void paymentResult(int payType, boolean isPayOk, String oid) {
                if (isPayOk) {
                    refreshStatus(oid);
                }

            }
        });
        init();
    }

    /**
     * Also re-run when a result code of 500 comes back, so it has to tolerate running twice: views
     * are bound again, both lists reloaded, and the polling loop restarted.
     */
    private void init() {
        getViews();
        setOnCilckListener();
        getPayList();
        getParkFeeCouponList();
        // avoid stacking a second polling loop when init() runs again
        handler.removeCallbacks(runnable);
        // Runs the first quote right away instead of waiting five seconds; the task then keeps
        // rescheduling itself.
        runnable.run();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this the Handler would keep posting quote requests for a finished Activity every
        // five seconds.
        handler.removeCallbacks(runnable);
    }

    /**
     * Asks the server to refresh the order's status; on a result of 1 it opens the payment history
     * list, sets result code 200 for the caller and finishes. Any other result or parse error
     * leaves the screen open.
     */
    private void refreshStatus(String oid) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("oid", oid);
        WebAPI.getInstance(this).requestPost(Constant.REFRESH_PARKORDER_STATUS, map, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Common.println(response);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response);
                    if (CheckCallback.checkHttpResult(ParkingPaymentActivityV2.this, jsonObject) == 1) {
                        Intent intent = new Intent(ParkingPaymentActivityV2.this, MyParkingPaymentListActivity.class);
                        startActivity(intent);
                        setResult(200);
                        finish();

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {
                if (arg0 != null)
                    Common.println("error: " + arg0.getMessage());

            }

        });
    }

    /**
     * Binding must happen before setOnCilckListener() and before getData() at the end, since both
     * dereference these views.
     */
    private void getViews() {
        mHeader = (Header) findViewById(R.id.header);
        mHeader.setHeaderText("停车缴费");
        mHeader.setLeftClickListener(this);
        parkScoreLin = (LinearLayout) findViewById(R.id.park_score_lin);
        mSwitchButton = (SwitchButton) findViewById(R.id.switch_button);
        // On the first init() no change listener is attached yet, so this reset does not trigger a
        // quote; on a later init() the listener is already set.
        mSwitchButton.setChecked(false);
        parkMyPark = (TextView) findViewById(R.id.park_my_park);
        parkMyParkName = (TextView) findViewById(R.id.park_my_park_name);
        approachTime = (TextView) findViewById(R.id.approach_time);
        parkingTime = (TextView) findViewById(R.id.parking_time);
        richPrice = (RichTextView) findViewById(R.id.rich_price);
        msgText = (TextView) findViewById(R.id.msg);
        parkScore = (TextView) findViewById(R.id.park_score);
        paymentTypeText = (TextView) findViewById(R.id.payment_type);
        payWayListView = (PayWayListView) findViewById(R.id.my_sale_details_v2_pay_way_list_view);
        richReequiredToPay = (RichTextView) findViewById(R.id.rich_reequired_to_pay);
        submit = (TextView) findViewById(R.id.submit);
        park_preferential_lin = (LinearLayout) findViewById(R.id.park_preferential_lin);
        park_preferential_view = (LinearLayout) findViewById(R.id.park_preferential_view);
        noVipCardRel = (RelativeLayout) findViewById(R.id.no_vip_card_rel);
        noVipCardClose = (LinearLayout) findViewById(R.id.park_close_lin);
        noVipCardMessage = (TextView) findViewById(R.id.no_vip_card_message);

        parkCarNumber = (TextView) findViewById(R.id.park_car_number);
        parkVipCardNumber = (TextView) findViewById(R.id.park_car_vip_card_number);

        noVipCardMessage.setText(Html
                .fromHtml("<font color=\"#333333\">会员可使用积分抵扣功能。点此</font><font color=\"#ffffff\"><u>开通会员身份~</u></font>"));

        mLoadingView = (LoadingView) findViewById(R.id.loadingview);
        // The load-failure view offers a retry that repeats the parking-record request.
        mLoadingView.setOnLoadFailClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getData();
            }
        });

        getData();
    }

    private void setOnCilckListener() {
        mSwitchButton.setOnCheckedChangeListener(this);
        parkScoreLin.setOnClickListener(this);
        paymentTypeText.setOnClickListener(this);
        submit.setOnClickListener(this);
        mHeader.setRightClickListener(this);
        noVipCardClose.setOnClickListener(this);
        noVipCardMessage.setOnClickListener(this);
        parkScoreLin.setOnClickListener(this);
    }

    /**
     * The header's left and right clicks, the switch row and the VIP banner all arrive here and
     * are told apart by view id.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.new_back) {
            finish();
        } else if (v.getId() == R.id.payment_type) {
            if (paymentJsonArray != null) {
                Intent intent = new Intent(ParkingPaymentActivityV2.this, PaymentListActivityV2.class);
                intent.putExtra("data", paymentJsonArray.toString());
                // Request code 2222; onActivityResult reads the choice when the result code is
                // 2222.
                startActivityForResult(intent, 2222);
            }
        } else if (v.getId() == R.id.submit) {
            // Submitting needs a logged-in user; the behavior event is uploaded only in that case,
            // before payment starts.
            if (UserUtil.isLogin(this)) {
                Common.uploadBehavior(getApplicationContext(), UserActions.UserActionEnum.ParkPayBtn, getLocalClassName());
                submit();
            }
        } else if (v.getId() == R.id.park_score_lin) {
            // Tapping the points row requests a new quote without changing the switch state.
            calculationOfPriceByScore();

        } else if (v.getId() == R.id.park_close_lin) {
            noVipCardRel.setVisibility(View.GONE);
        } else if (v.getId() == R.id.no_vip_card_message) {
            // Both registration screens get the same extra and request code 500; ReleaseConfig
            // picks which login flow's screen to open.
            if (ReleaseConfig.isOldLogin(ParkingPaymentActivityV2.this)) {
                Intent intent = new Intent(ParkingPaymentActivityV2.this, MallVipRegisterOrBindActivity.class);
                intent.putExtra("isRegister", true);
                startActivityForResult(intent, 500);
            } else {
                Intent intent = new Intent(ParkingPaymentActivityV2.this, MallVipRegisterOrBindActivityV2.class);
                intent.putExtra("isRegister", true);
                startActivityForResult(intent, 500);
            }
        }
    }

    /**
     * Fetches the fee coupons with no parameters; the coupon section is shown only when "m" is 1
     * and "d" holds at least one entry, otherwise it stays as laid out.
     */
    private void getParkFeeCouponList() {
        Map<String, String> map = new HashMap<String, String>();
        WebAPI.getInstance(this).requestPost(Constant.GET_PARK_FEE_COUPON_LIST, map, new Response.Listener<String>() {

            @Override
            public void onResponse(String arg0) {
                Common.println(arg0);
                try {
                    JSONObject jsonObject = new JSONObject(arg0);
                    int m = jsonObject.optInt("m");
                    if (m == 1) {
                        JSONArray jsonArray = jsonObject.optJSONArray("d");

                        if (jsonArray != null && jsonArray.length() > 0) {
                            park_preferential_lin.setVisibility(View.VISIBLE);
                            ParkPreferentialTicketsView parkPreferentialTicketsView = new ParkPreferentialTicketsView(
                                    ParkingPaymentActivityV2.this);
                            parkPreferentialTicketsView.getView(jsonArray, new ParkPreferentialTicketsView.IViewInitListener() {

                                @Override
                                public void initView(View view) {
                                    // Clears earlier content so a reload shows one coupon list
                                    // instead of stacking another.
                                    park_preferential_view.removeAllViews();
                                    park_preferential_view.addView(view);
                                }

                                @Override
                                public void selectItem(boolean isSelect, JSONObject jsonObject) {
                                    Common.println("isSelect:" + isSelect + "jsonObject:" + jsonObject);

                                    // Selecting a coupon with "cid" 7 sets pcid to 7 and the next
                                    // quote sends pcid=7; deselecting sends no pcid. A missing
                                    // "cid" yields 0, which the quote treats as no coupon.
                                    if (isSelect) {
                                        pcid = jsonObject.optInt("cid");
                                    } else {
                                        pcid = -1;
                                    }
                                    Common.println("pcid:" + pcid);
                                    // Re-quotes at once so the price labels follow the selection
                                    // without waiting for the next poll.
                                    calculationOfPriceByScore();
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
                if (arg0 != null)
                    Common.println("error: " + arg0.getMessage());
            }
        });
    }

    /**
     * Loads the payment methods with fixed "sid" and "pt" values; on success the array feeds both
     * the inline list and the full payment list screen.
     */
    private void getPayList() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("sid", "0");
        map.put("pt", "5");
        WebAPI.getInstance(this).requestPost(Constant.GET_PAYTYPE, map, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Common.println(response);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response);
                    if (CheckCallback.checkHttpResult(ParkingPaymentActivityV2.this, jsonObject) == 1) {

                        // Kept in a field because the payment-type click and onActivityResult both
                        // read it later; the click does nothing while it is still null.
                        paymentJsonArray = jsonObject.optJSONArray("d");
                        Common.println("paymentJsonArray = " + paymentJsonArray);
                        payWayListView.initView(paymentJsonArray, new PayWayListView.PaymentTypeListener() {
                            @Override
                            public void onPaymentTypeListener(int paymentType) {
                                Common.println("paymentType = " + paymentType);
                                paymentTypeNumber = paymentType;
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {
                if (arg0 != null)
                    Common.println("error: " + arg0.getMessage());
            }
        });
    }

    private void getData() {
        getDataByParkNumber();

    }

    /**
     * Requests the parking record with whichever of plate and barcode is non-empty; only on a
     * result of 1 are the labels filled and the plate saved through ParkData.
     */
    private void getDataByParkNumber() {
        mLoadingView.setShowLoading(true);
        Map<String, String> map = new HashMap<String, String>();
        if (!TextUtils.isEmpty(parkNumber)) {
            map.put("cph", parkNumber);
        }
        if (!TextUtils.isEmpty(barcode)) {
            map.put("barcode", barcode);
        }
        WebAPI.getInstance(this).requestPost(Constant.OARKING_PAYMENT, map, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Common.println(response);
                // Hidden on any response, before parsing, so a malformed body leaves the form
                // visible rather than a spinner.
                mLoadingView.setVisibility(View.GONE);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response);
                    if (CheckCallback.checkHttpResult(ParkingPaymentActivityV2.this, jsonObject) == 1) {
                        ParkData.setCarNumber(ParkingPaymentActivityV2.this, parkNumber);
                        JSONObject jo = jsonObject.optJSONObject("d");
                        parkCarNumber.setText(jo.optString("ftn") + "：" + jo.optString("ftv"));
                        parkVipCardNumber.setText("会员卡号：" + jo.optString("cn"));
                        parkMyParkName.setText(jo.optString("n") + "停车场" + jo.optString("f") + " " + jo.optString("cwh"));
                        approachTime.setText("进场时间：" + Common.formatDateTime(jo.optString("it"), "yyyy-MM-dd  HH:mm"));
                        // The "pt" value here is a duration in minutes, formatted by
                        // Common.minuteToHour for the parking-time label.
                        parkingTime.setText("停车时间：" + Common.minuteToHour(jo.optInt("pt")));
                        String msg = jo.optString("msg");
                        if (TextUtils.isEmpty(msg)) {
                            msgText.setVisibility(View.GONE);
                        } else {
                            msgText.setVisibility(View.VISIBLE);
                            msgText.setText(msg);
                        }

                        // "tip" is only replaced when present and not JSON null, so an absent
                        // value keeps the previous one, which starts as "".
                        if (!jo.isNull("tip")) {
                            tip = jo.optString("tip");
                        }

                    } else {
                        // A rejected request shows the server's message in the loading view, whose
                        // retry click calls getData().
                        mLoadingView.setMessage(CheckCallback.getMessage(ParkingPaymentActivityV2.this, jsonObject));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {
                // A network failure only stops the spinner; the loading view stays for its retry
                // click.
                mLoadingView.setShowLoading(false);
            }
        });
    }

    /**
     * Requests a price quote for the current plate or barcode, coupon and points switch, and
     * refreshes the shown amounts. Called by the polling task, the switch, the points row and
     * coupon selection.
     */
    private void calculationOfPriceByScore() {
        Map<String, String> map = new HashMap<String, String>();
        if (!TextUtils.isEmpty(parkNumber)) {
            map.put("cph", parkNumber);
        }
        if (!TextUtils.isEmpty(barcode)) {
            map.put("barcode", barcode);
        }
        if (pcid > 0) {
            map.put("pcid", pcid + "");
        }

        // Sent on every quote, so the server always sees whether points are switched on.
        map.put("up", checkState ? "1" : "0");
        WebAPI.getInstance(this).requestPost(Constant.PARK_GET_PAY_INFO, map, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Common.println("calculationOfPriceByScore" + response);
                JSONObject json;
                try {
                    json = new JSONObject(response);
                    int code = json.optInt("m");
                    if (code == 1) {
                        JSONObject j = json.optJSONObject("d");
                        // oid and price are overwritten on each successful quote, so submit() uses
                        // the amount from the last response received before it runs.
                        oid = j.optString("oid");
                        price = j.optDouble("rfee");
                        // Total shown is "tfee" as a double, while the due line shows "rfee" as
                        // the server's own string; price holds "rfee" as a double for submit().
                        richPrice.setText(R.dimen.size_14, new String[]{"总        价：",
                                "" + j.optDouble("tfee"), "元"}, new int[]{R.color.text_333333, R.color.red_text,
                                R.color.text_333333});
                        richReequiredToPay.setText(R.dimen.size_14, new String[]{"需支付：",
                                j.optString("rfee"), "元"}, new int[]{R.color.text_333333, R.color.red_text,
                                R.color.text_333333});
                        // The mall config is read from the local database on every quote, so
                        // config changes apply on the next poll.
                        MallConfig config = new MallConfigDB(ParkingPaymentActivityV2.this).getMallConfig();
                        vipFlag = j.optInt("iv");

                        // A VIP result hides the registration banner even when points paying is
                        // off.
                        if (vipFlag == 1) {
                            noVipCardRel.setVisibility(View.GONE);
                        }
                        if (vipFlag == 1 && config.isBonusPayParkFee()) {//是vip并且开启了积分停车费功能
                            totalBonus = j.optDouble("tb");
                            bonus = j.optDouble("b");
                            // When points are a separate payment method they are offered through
                            // PayWayListView; this branch runs again on each five-second quote.
                            if (config.isBonusPayParkFee() && !config.isBonusJoinPayParkFee()) {
                                if (paymentJsonArray == null) {
                                    paymentJsonArray = new JSONArray();
                                }

                                payWayListView.addScorePayment("" + String.valueOf(totalBonus), "" + String.valueOf(bonus));

                            } else if (config.isBonusPayParkFee() && config.isBonusJoinPayParkFee()) {
                                // The switch row appears only with a non-zero total and a
                                // deduction within it: tb=500, b=300 shows it and enables the
                                // switch; tb=200, b=300 or tb=0 hides it and disables the switch.
                                if (totalBonus != 0d && !(bonus > totalBonus)) {
                                    parkScore.setText("会员卡" + j.optString("fb") + "积分抵用" + j.optString("fba") + "元");
                                    parkScoreLin.setVisibility(View.VISIBLE);
                                    mSwitchButton.setEnabled(true);
                                } else {
                                    parkScoreLin.setVisibility(View.GONE);
                                    mSwitchButton.setEnabled(false);
                                }
                            }
                        } else if (vipFlag == 0 && config.isBonusPayParkFee()) {
                            noVipCardRel.setVisibility(View.VISIBLE);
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

    /**
     * Tells the PARK_PAY_ORDER response whether ParkPay owns the payment; it is a field, so a
     * later submit() can change it before an earlier response arrives.
     */
    private boolean isMoneyPayment = false;

    /**
     * A due amount above zero goes through ParkPay with the chosen method. A zero amount, free or
     * covered fully by a coupon or points, only shows a cancelable "paying" dialog. PARK_PAY_ORDER
     * is posted when a coupon is selected, points are switched on or nothing is due. With a due
     * amount and neither of those, ParkPay alone handles the payment and its listener refreshes the
     * order.
     */
    private void submit() {
        Map<String, String> map = new HashMap<String, String>();
        // Uses the oid from the latest quote; "-1" is sent if no quote has succeeded yet.
        map.put("oid", oid);

        if (price > 0) {
            // The method code goes in the order request only when money is due; a zero amount
            // sends just the oid.
            map.put("pt", paymentTypeNumber + "");
            // Once this is true, the PARK_PAY_ORDER response below skips its success handling,
            // leaving completion to the ParkPay result listener. A submit with nothing due sets it
            // back to false.
            isMoneyPayment = true;
            mParkPayment.payment(price + "", parkNumber, paymentTypeNumber);
        } else {
            isMoneyPayment = false;
            // A new dialog replaces any earlier reference each time nothing is due.
            submitDialog = new LoadingDialog();
            submitDialog.progressDialogShowIsCancelable(ParkingPaymentActivityV2.this, "支付中", new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    submitDialog.progressDialogDismiss();
                    // Cancelling dismisses the dialog and cancels pending requests under the
                    // PARK_PAY_ORDER tag, so no success toast or status refresh follows.
                    WebAPI.getInstance(ParkingPaymentActivityV2.this).cancelAllByTag(Constant.PARK_PAY_ORDER);
                }
            });
        }

        // With price 12.5, no coupon and the switch off, only ParkPay runs; with a coupon or
        // points on, this order post is also sent; with price 0 it is the only request.
        if (pcid > 0 || checkState || !isMoneyPayment) {

            WebAPI.getInstance(this).requestPost(Constant.PARK_PAY_ORDER, map, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {

                    // The dialog exists only on the zero-amount path; the null check covers money
                    // payments when no earlier dialog was created.
                    if (submitDialog != null)
                        submitDialog.progressDialogDismiss();

                    Common.println("calculationOfPriceByScore" + response);
                    JSONObject json;
                    try {
                        json = new JSONObject(response);
                        int returnType = CheckCallback.checkHttpResult(ParkingPaymentActivityV2.this, json);
                        // Success handling runs only on the zero-amount path; the order must also
                        // report "pf" as 1 before the toast and status refresh.
                        if (returnType == 1 && !isMoneyPayment) {

                            JSONObject j = json.optJSONObject("d");
                            int pf = j.optInt("pf");
                            if (pf == 1) {

                                if (!isMoneyPayment) {
                                    Toast.makeText(ParkingPaymentActivityV2.this, "支付成功", Toast.LENGTH_LONG).show();
                                }
                                refreshStatus(oid);
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // A network failure only closes the dialog; no message is shown and the order
                    // is not refreshed.
                    if (submitDialog != null)
                        submitDialog.progressDialogDismiss();
                }
            });

        }
    }

    /**
     * Shared between submit() and its response callbacks so either side can dismiss the current
     * dialog.
     */
    private LoadingDialog submitDialog = null;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == 2222) {
            Common.println("onActivityResult:" + resultCode + ":" + "data:" + data);
            // PaymentUtil finds the selected entry in the stored method list; its "pn" becomes the
            // label and its "pt" the code submit() sends.
            JSONObject payJsonObject = PaymentUtil.getSelectPayment(
                    ParkingPaymentActivityV2.this, paymentJsonArray);
            paymentTypeText.setText(payJsonObject.optString("pn"));
            paymentTypeNumber = payJsonObject.optInt("pt");
        } else if (resultCode == BaiduPaymentWebView.BAI_DU_PAYMENT) {
            if (data != null) {
                mParkPayment.baiduPayResult(data);
            }
        } else if (resultCode == 500) {
            // Reloads everything so a newly registered VIP gets updated quotes and point options.
            init();
        } else {//银联
            if (data != null) {
                mParkPayment.unionPayResult(data);
            }
        }

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Common.println("checkState:" + isChecked);
        checkState = isChecked;
        // Re-quotes right away so the amounts reflect the switch before the next poll.
        calculationOfPriceByScore();
    }
}
