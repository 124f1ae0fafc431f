package com.garravio.brinotra.util;

import android.content.Context;

import com.garravio.brinotra.data.UserData;

/**
 * Addresses of the mall's web pages: the page with the mall id and app type, and with the user
 * (uid, token) when asked.
 */
public class WebViewUtil {

	public static String getUrl(Context context, String url, boolean withUser) {
		StringBuilder sb = new StringBuilder(url);
		// Starts the query with '?', or goes on with '&' when the url already has one; e.g.
		// "a.html" becomes "a.html?mid=…&at=…".
		sb.append(url.indexOf('?') == -1 ? '?' : '&');
		sb.append("mid=").append(Common.getMid(context)).append("&at=").append(Common.checkMall(context));
		if (withUser) {
			sb.append("&uid=").append(UserData.getUserUID(context)).append("&token=").append(UserData.getUserToken(context));
		}
		return sb.toString();
	}
}
