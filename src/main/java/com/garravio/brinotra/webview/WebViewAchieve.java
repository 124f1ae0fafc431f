package com.garravio.brinotra.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.widget.home.HomeWidgetUtil;
import com.garravio.brinotra.widget.home.TemplateFour;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Drives a WebView for the app: loads the page, reports progress and title, and gives the page's
 * JavaScript the object {@value #JS_NAME} to set the header (a query string of URL-encoded
 * values), share, show the customer-service button and open app screens (an item as JSON, for
 * StartActivityUtil). tel: and mailto: links go to the phone's apps.
 */
public class WebViewAchieve {

	public static final String JS_NAME = "brinotra";
	/**
	 * Request code of the file picker; the activity must pass its onActivityResult here for the
	 * page to get the file.
	 */
	private static final int FILE_CHOOSER = 3001;

	private List<String> mUrlList;
	private Activity mActivity;
	private String preActivity;
	/**
	 * Empty until setClassName is called; getPreActivity then falls back to preActivity.
	 */
	private String className = "";
	private WebView mWebView;
	private HomeWidgetUtil.IClickListener clickListener;
	private TemplateFour.IDataLoadCompletedLinstener dataLoadCompletedLinstener;
	private TemplateFour.ITitleChangedLinstener titleChangedLinstener;
	private IShareListener shareListener;
	private OnHeaderInitListener headerInitListener;
	private ValueCallback<Uri[]> filePathCallback;

	public WebViewAchieve(List<String> urlList, Activity activity, String preActivity, WebView webView, String url,
			HomeWidgetUtil.IClickListener clickListener,
			TemplateFour.IDataLoadCompletedLinstener dataLoadCompletedLinstener,
			TemplateFour.ITitleChangedLinstener titleChangedLinstener, IShareListener shareListener,
			OnHeaderInitListener headerInitListener) {
		mUrlList = urlList;
		mActivity = activity;
		this.preActivity = preActivity;
		mWebView = webView;
		this.clickListener = clickListener;
		this.dataLoadCompletedLinstener = dataLoadCompletedLinstener;
		this.titleChangedLinstener = titleChangedLinstener;
		this.shareListener = shareListener;
		this.headerInitListener = headerInitListener;
		init();
		// With no url the WebView is set up but stays blank until the caller loads a page.
		if (!TextUtils.isEmpty(url)) {
			mWebView.loadUrl(url);
		}
	}

	public WebViewAchieve(Activity activity, WebView webView, String url, HomeWidgetUtil.IClickListener clickListener,
			TemplateFour.IDataLoadCompletedLinstener dataLoadCompletedLinstener,
			TemplateFour.ITitleChangedLinstener titleChangedLinstener, IShareListener shareListener,
			OnHeaderInitListener headerInitListener) {
		// The list of addresses starts with the first url, and there is no previous screen name.
		this(newList(url), activity, "", webView, url, clickListener, dataLoadCompletedLinstener,
				titleChangedLinstener, shareListener, headerInitListener);
	}

	private static List<String> newList(String url) {
		List<String> list = new ArrayList<String>();
		list.add(url);
		return list;
	}

	@SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
	private void init() {
		WebSettings settings = mWebView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		// The page reaches JsBridge as window.brinotra; only its @JavascriptInterface methods can
		// be called.
		mWebView.addJavascriptInterface(new JsBridge(), JS_NAME);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Phone and mail links go to the apps that handle them; true stops the WebView
				// from loading them itself.
				if (url.startsWith("tel:") || url.startsWith("mailto:")) {
					mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					return true;
				}
				// Every other address is kept in order, so redirectUrl can load the last one
				// again.
				mUrlList.add(url);
				return false;
			}
		});
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Called at each progress step from 0 to 100, not only at the end; this listener
				// must be set.
				dataLoadCompletedLinstener.onDataLoadCompleted(newProgress);
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				// Empty titles are skipped, so the header keeps its last text.
				if (!TextUtils.isEmpty(title)) {
					titleChangedLinstener.onTitleChanged(title);
				}
			}

			@Override
			public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
				// An earlier callback still waiting is answered with null before the new one
				// replaces it, so that page's request ends.
				if (filePathCallback != null) {
					filePathCallback.onReceiveValue(null);
				}
				filePathCallback = callback;
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				intent.setType("image/*");
				mActivity.startActivityForResult(intent, FILE_CHOOSER);
				// true tells the WebView that the app shows its own picker and will answer the
				// callback.
				return true;
			}
		});
	}

	/** Pauses the page's timers and media while the screen is hidden. */
	public void onPause() {
		mWebView.onPause();
	}

	public void onRestart() {
		// Resumes what onPause held.
		mWebView.onResume();
	}

	public void onDestroy() {
		// The bridge goes first, so the page can no longer call into the activity while loading
		// stops.
		mWebView.removeJavascriptInterface(JS_NAME);
		mWebView.stopLoading();
	}

	/** The app screen that asked for the page last (e.g. after a login); the page can read it. */
	public void setClassName(String className) {
		this.className = className;
	}

	/** Loads the last page again, e.g. once the user has signed in. */
	public void redirectUrl() {
		// Nothing happens when the list is empty or its last entry is empty.
		if (!mUrlList.isEmpty() && !TextUtils.isEmpty(mUrlList.get(mUrlList.size() - 1))) {
			mWebView.loadUrl(mUrlList.get(mUrlList.size() - 1));
		}
	}

	/** Hands a picked file to the page that asked for it. */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == FILE_CHOOSER && filePathCallback != null) {
			// A cancel, no data or no Uri all give the page null; the callback is cleared so the
			// next picker starts fresh.
			Uri uri = (resultCode == Activity.RESULT_OK && data != null) ? data.getData() : null;
			filePathCallback.onReceiveValue(uri == null ? null : new Uri[]{uri});
			filePathCallback = null;
		}
	}

	/** Splits "a=1&b=2" into its pairs; the values stay URL-encoded. */
	static Map<String, String> parseQuery(String query) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		if (query != null) {
			for (String pair : query.split("&")) {
				int i = pair.indexOf('=');
				// A pair without '=' or with an empty name is dropped; e.g. "a=1&b=&=3&c" gives
				// {a=1, b=}.
				if (i > 0) {
					// Split at the first '=', so the value may hold more '=' signs; a repeated
					// name keeps its first place but the last value.
					map.put(pair.substring(0, i), pair.substring(i + 1));
				}
			}
		}
		return map;
	}

	/** What the page's JavaScript calls; each call is handled on the main thread. */
	public class JsBridge {

		@JavascriptInterface
		public void setHeader(final String query) {
			// The page's calls arrive on a WebView thread, and views may only be changed on the
			// main thread.
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					headerInitListener.onHeaderInit(parseQuery(query));
				}
			});
		}

		@JavascriptInterface
		public void share(final String sr, final String wr, final String wu, final String au, final String imgUrl,
				final String title, final String callback) {
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					shareListener.onShare(sr, wr, wu, au, imgUrl, title, callback);
				}
			});
		}

		@JavascriptInterface
		public void setHXService(final String haveHXService, final String im) {
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					dataLoadCompletedLinstener.onHXServiceLinstener(haveHXService, im);
				}
			});
		}

		@JavascriptInterface
		public void openApp(final String item) {
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						// The item must be one JSON object; anything else is logged and nothing
						// opens.
						clickListener.clickListener(new JSONObject(item));
					} catch (JSONException e) {
						Common.println("openApp: " + e.getMessage());
					}
				}
			});
		}

		@JavascriptInterface
		public String getPreActivity() {
			// Answered at once on the bridge thread, since the page waits for this return value.
			return TextUtils.isEmpty(className) ? preActivity : className;
		}
	}

	public interface IShareListener {
		void onShare(String sr, String wr, String wu, String au, String imgUrl, String title,
				String callbackFunctionNameJs);
	}

	public interface OnHeaderInitListener {
		void onHeaderInit(Map<String, String> map);
	}
}
