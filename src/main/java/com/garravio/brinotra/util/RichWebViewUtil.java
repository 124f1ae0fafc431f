package com.garravio.brinotra.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

/**
 * Shows rich text from the server (HTML with pictures) in a WebView as wide as its parent and as
 * high as its content; relative links resolve against the app's server.
 */
public class RichWebViewUtil {

	public static View init(Context context, String html) {
		WebView webView = new WebView(context);
		webView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		webView.setVerticalScrollBarEnabled(false);
		// The viewport keeps the page at the device's width. max-width stops a wide picture from
		// making the page wider than its parent.
		String page = "<html><head><meta name=\"viewport\" content=\"width=device-width\"/>"
				+ "<style>img{max-width:100%;height:auto}</style></head><body>" + html + "</body></html>";
		// The base URL makes relative src and href values resolve against the app's server.
		webView.loadDataWithBaseURL(Constant.getApi(), page, "text/html", "utf-8", null);
		return webView;
	}
}
