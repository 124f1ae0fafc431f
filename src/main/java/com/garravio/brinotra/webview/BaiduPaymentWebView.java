package com.garravio.brinotra.webview;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garravio.brinotra.base.BaseActivity;

/**
 * Shows Baidu Wallet's cashier page for an order (extra "url"). When the page goes on to
 * RETURN_URL the screen closes with resultCode BAI_DU_PAYMENT and the page's answer: extras
 * "order_no" and "pay_result" (1 = paid).
 */
public class BaiduPaymentWebView extends BaseActivity {

    public static int BAI_DU_PAYMENT = 3001;
    public static final String RETURN_URL = "brinotra://baidupay";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every other address loads in the WebView as usual.
                if (!url.startsWith(RETURN_URL)) {
                    return false;
                }
                Uri uri = Uri.parse(url);
                // An extra is null when the return address lacks that parameter; pay_result is
                // passed on as a string.
                setResult(BAI_DU_PAYMENT, new Intent().putExtra("order_no", uri.getQueryParameter("order_no"))
                        .putExtra("pay_result", uri.getQueryParameter("pay_result")));
                finish();
                // true keeps the WebView from trying to load the app's own scheme itself.
                return true;
            }
        });
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
