// Stand-in for Baidu Wallet's web cashier (the pay page the app shows in BaiduPaymentWebView; no
// address of it is called here). Payment is billing, which this stand-in cannot do: its page goes
// on at once to the merchant's return URL with pay_result 3 (not paid).
package com.baidu.wallet;

import android.net.Uri;

public class WapCashier {

    /** The cashier page of order orderNo for amount yuan, as a URL a WebView loads. */
    public static String pageUrl(String orderNo, String amount, String returnUrl) {
        String back = returnUrl + "?order_no=" + Uri.encode(orderNo) + "&pay_result=3";
        return "data:text/html;charset=utf-8," + Uri.encode("<p>" + amount + "</p><script>location.replace('" + back + "')</script>");
    }
}
