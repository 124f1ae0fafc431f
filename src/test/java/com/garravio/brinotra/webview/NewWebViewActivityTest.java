package com.garravio.brinotra.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.garravio.brinotra.R;
import com.garravio.brinotra.TestServer;
import com.garravio.brinotra.base.BaseFragmentActivity;
import com.garravio.brinotra.shop.v3.ShopDetailsActivity;
import com.garravio.brinotra.widget.pull.scrollview.PullToRefreshWebView;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.util.List;

/**
 * The title, header and back button are read from the activity's views; page calls go straight
 * through the JS bridge.
 */
@RunWith(RobolectricTestRunner.class)
public class NewWebViewActivityTest {

    private NewWebViewActivity a;
    private WebView web;
    private ShadowWebView shadow;
    private WebViewAchieve.JsBridge page;

    /**
     * The WebView sits inside the pull-to-refresh wrapper; the bridge is taken from it under
     * WebViewAchieve.JS_NAME, as a page would reach it.
     */
    private void open(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewWebViewActivity.class)
                .putExtra("url", url).putExtra("title", "标题");
        a = Robolectric.buildActivity(NewWebViewActivity.class, intent).setup().get();
        web = ((PullToRefreshWebView) a.findViewById(R.id.pulltoRefreshWebView)).getRefreshableView();
        shadow = shadowOf(web);
        page = (WebViewAchieve.JsBridge) shadow.getJavascriptInterface(WebViewAchieve.JS_NAME);
    }

    private String header() {
        return ((TextView) a.findViewById(R.id.text)).getText().toString();
    }

    @Test
    public void loadsThePageTakesItsTitleAndHeaderAndGoesBackThroughHistory() {
        String url = TestServer.start() + "lapp/mall/introduction";
        open(url);
        assertEquals(url, shadow.getLastLoadedUrl());
        // The "title" extra shows only until the page reports its own title.
        assertEquals("标题", header());
        shadow.getWebChromeClient().onReceivedTitle(web, "商场简介");
        assertEquals("商场简介", header());

        // the page sets the header: a right button that calls back into it
        page.setHeader("title=%E7%AE%80%E4%BB%8B&rightBtnTxt=%E6%94%B6%E8%97%8F&rightBtnCallback=fav");
        // Idle so whatever the bridge posted to the main looper has run.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("简介", header());
        assertEquals("收藏", ((TextView) a.findViewById(R.id.right_text)).getText().toString());
        // The right button is new_share; clicking it runs the page's callback name as
        // javascript:fav().
        a.findViewById(R.id.new_share).performClick();
        assertEquals("javascript:fav()", shadow.getLastLoadedUrl());

        // a link to an app screen goes through the router
        page.openApp("{\"type\":13,\"id\":5}");
        shadowOf(Looper.getMainLooper()).idle();
        Intent shop = shadowOf(a).getNextStartedActivity();
        assertEquals(ShopDetailsActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals(5, shop.getIntExtra("sid", 0));

        // Back steps through the page history while there is one and finishes the screen only when
        // there is none.
        shadow.setCanGoBack(true);
        a.findViewById(R.id.new_back).performClick();
        assertEquals(1, shadow.getGoBackInvocations());
        assertFalse(a.isFinishing());
        shadow.setCanGoBack(false);
        a.findViewById(R.id.new_back).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void aShareFromThePageIsRecordedAndThePageIsToldWhenDone() {
        open(TestServer.start() + "lapp/promotion?pid=101");
        page.share("微博的话", "微信的话", "http://127.0.0.1/wx", "http://127.0.0.1/qq", "", "春季", "shared");
        shadowOf(Looper.getMainLooper()).idle();
        // Item 5 of the share list is QQ.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(5); // QQ好友
        List<String[]> posts = UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL).getEntity().getPosts();
        String[] post = posts.get(posts.size() - 1);
        // For QQ the second text and the fourth URL are used; the callback "shared" runs once the
        // share is done.
        assertEquals("QQ", post[0]);
        assertEquals("微信的话", post[1]);
        assertEquals("http://127.0.0.1/qq", post[2]);
        assertEquals("javascript:shared()", shadow.getLastLoadedUrl());
    }

    @Test
    public void theEmbeddedPageShowsItsTitleInTheHeaderAndClosesTheLoadingDialog() {
        BaseFragmentActivity host = Robolectric.buildActivity(BaseFragmentActivity.class).setup().get();
        NewWebViewFragment f = new NewWebViewFragment();
        Bundle args = new Bundle();
        args.putString("url", TestServer.start() + "lapp/movie/list");
        // Makes the embedded page show its own header, which takes the page title.
        args.putBoolean("isHeader", true);
        f.setArguments(args);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commit();
        // Run the commit now so the fragment's view exists for the lookups below.
        host.getSupportFragmentManager().executePendingTransactions();
        WebView w = (WebView) f.getView().findViewById(R.id.webView);
        // The loading dialog stays up until progress reaches 100.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        shadowOf(w).getWebChromeClient().onReceivedTitle(w, "电影");
        shadowOf(w).getWebChromeClient().onProgressChanged(w, 100);
        assertEquals(View.VISIBLE, f.header.getVisibility());
        assertEquals("电影", ((TextView) f.header.findViewById(R.id.header_text)).getText().toString());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
