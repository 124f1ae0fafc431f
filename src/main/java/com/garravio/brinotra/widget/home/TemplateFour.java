package com.garravio.brinotra.widget.home;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.garravio.brinotra.sns.SNSUtil;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.webview.WebViewAchieve;

import java.util.Map;

/**
 * The home page's web module: the mall's page in a WebView. Its progress, title and the app
 * screens it opens go to the listeners; a page asking to share opens the share dialog. The in-app
 * browser reports to the same listeners.
 */
public class TemplateFour extends LinearLayout {

	public interface IDataLoadCompletedLinstener {
		void onDataLoadCompleted(int progress);

		void onHXServiceLinstener(String haveHXService, String im);
	}

	public interface ITitleChangedLinstener {
		void onTitleChanged(String title);
	}

	private WebView webView;

	public TemplateFour(Context context) {
		super(context);
		webView = new WebView(context);
		// Height wraps the page's content instead of filling the parent.
		addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/**
	 * Each call wraps this same WebView in a new WebViewAchieve with these listeners.
	 */
	public void init(final Activity activity, String url, HomeWidgetUtil.IClickListener clickListener,
			IDataLoadCompletedLinstener dataLoadCompletedLinstener, ITitleChangedLinstener titleChangedLinstener) {
		new WebViewAchieve(activity, webView, url, clickListener, dataLoadCompletedLinstener, titleChangedLinstener,
				new WebViewAchieve.IShareListener() {
					@Override
					public void onShare(String sr, String wr, String wu, String au, String imgUrl, String title,
							String callbackFunctionNameJs) {
						// A fresh SNSUtil is made for every share request and is bound to the
						// activity given to init.
						SNSUtil snsUtil = new SNSUtil();
						snsUtil.init(activity);
						// Only the page's title, texts, links and image reach the dialog. The
						// page's JS callback name is not passed on.
						snsUtil.shareDialog(title, sr, wr, wu, au, imgUrl, null, 0, "", "");
					}
				}, new WebViewAchieve.OnHeaderInitListener() {
					@Override
					public void onHeaderInit(Map<String, String> map) {
						// The home keeps its own header; the page's header wishes are only logged.
						Common.println("home web module header: " + map);
					}
				});
	}

	/**
	 * Reloads whatever page the WebView currently holds.
	 */
	public void reload() {
		webView.reload();
	}
}
