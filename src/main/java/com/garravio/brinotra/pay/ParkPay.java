package com.garravio.brinotra.pay;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.wallet.WapCashier;
import com.garravio.brinotra.util.CheckCallback;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.WebAPI;
import com.garravio.brinotra.webview.BaiduPaymentWebView;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Pays a parking fee with the pay type picked (pt of GET_PAYTYPE: 1 WeChat Pay, 2 Baidu Wallet,
 * 3 UnionPay). It asks the server for the car's open order (PARK_PAY_ORDER with the plate and pt),
 * has the channel pay that order, and tells the listener (pt, paid, oid). WeChat answers through
 * WeiXinResultActivity; Baidu Wallet and UnionPay through the activity's onActivityResult, which
 * hands them to baiduPayResult / unionPayResult.
 */
public class ParkPay {

    /**
     * These are the pt values of GET_PAYTYPE. Any other value is refused before the order request.
     */
    private static final int WEIXIN = 1, BAIDU = 2, UNION_PAY = 3;

    /** The payment WeChat's answer belongs to. */
    private static ParkPay weiXinPayment;

    private Activity mActivity;
    private PaymentV2.IPaymentResultListener mListener;
    private int payType;
    private String oid;

    public ParkPay(Activity activity, PaymentV2.IPaymentResultListener listener) {
        mActivity = activity;
        mListener = listener;
    }

    public void payment(final String price, String parkNumber, int payType) {
        if (payType < WEIXIN || payType > UNION_PAY) {
            Toast.makeText(mActivity, "请选择支付方式", Toast.LENGTH_SHORT).show();
            return;
        }
        this.payType = payType;
        Map<String, String> map = new HashMap<String, String>();
        // The plate is sent only when one is given.
        if (!TextUtils.isEmpty(parkNumber)) {
            map.put("cph", parkNumber);
        }
        map.put("pt", payType + "");
        WebAPI.getInstance(mActivity).requestPost(Constant.PARK_PAY_ORDER, map, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    // For any other result nothing more happens here and the listener is not
                    // called.
                    if (CheckCallback.checkHttpResult(mActivity, json) == 1) {
                        JSONObject d = json.optJSONObject("d");
                        // oid is kept because every channel pays it and the listener is told it.
                        oid = d.optString("oid");
                        // With pf 1 no channel payment is made, and the payment is reported as
                        // paid at once.
                        if (d.optInt("pf") == 1) {
                            payResult(true);
                        } else {
                            // The server's rfee is paid when present; otherwise the price the
                            // caller passed in.
                            pay(d.optString("rfee", price));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(mActivity, "支付未完成", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void pay(String price) {
        if (payType == WEIXIN) {
            // This must be set before sendReq so WeChat's answer can find this payment.
            weiXinPayment = this;
            PayReq req = new PayReq();
            req.prepayId = oid;
            WXAPIFactory.createWXAPI(mActivity, null).sendReq(req);
        } else if (payType == BAIDU) {
            Intent intent = new Intent(mActivity, BaiduPaymentWebView.class);
            // The Baidu answer is matched back to this oid through its "order_no".
            intent.putExtra("url", WapCashier.pageUrl(oid, price, BaiduPaymentWebView.RETURN_URL));
            mActivity.startActivityForResult(intent, BaiduPaymentWebView.BAI_DU_PAYMENT);
        } else {
            UPPayAssistEx.startPay(mActivity, null, null, oid, "00");
        }
    }

    public void baiduPayResult(Intent data) {
        // The payment counts as paid only when the answer is for this order and its pay_result is
        // "1".
        payResult(TextUtils.equals(oid, data.getStringExtra("order_no")) && "1".equals(data.getStringExtra("pay_result")));
    }

    /** UnionPay's answer: "success", "fail" or "cancel" (data without it is not UnionPay's). */
    public void unionPayResult(Intent data) {
        String result = data.getStringExtra("pay_result");
        if (result != null) {
            payResult("success".equalsIgnoreCase(result));
        }
    }

    static void weiXinPayResult(boolean paid) {
        // Reading and clearing the payment means a second answer for it is ignored.
        ParkPay payment = weiXinPayment;
        weiXinPayment = null;
        if (payment != null) {
            payment.payResult(paid);
        }
    }

    private void payResult(boolean paid) {
        // Only a failure shows a toast; the listener is told either way.
        if (!paid) {
            Toast.makeText(mActivity, "支付未完成", Toast.LENGTH_SHORT).show();
        }
        mListener.paymentResult(payType, paid, oid);
    }
}
