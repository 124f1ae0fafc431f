package com.garravio.brinotra.util.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.garravio.brinotra.data.UserData;
import com.garravio.brinotra.user.LoginActivity;

/**
 * Sign-in check for the features that need a user.
 */
public class UserUtil {

	/** Request code of the login screen; it answers with result 1000 after a sign-in. */
	public static final int LOGIN_REQUEST = 1000;

	/**
	 * true when somebody is signed in; otherwise opens the login screen (for a result when asked
	 * from a screen) and returns false.
	 */
	public static boolean isLogin(Context context) {
		String token = UserData.getUserToken(context);
		// An empty token, or the text "null", counts as signed out.
		if (!TextUtils.isEmpty(token) && !"null".equals(token)) {
			return true;
		}
		Intent intent = new Intent(context, LoginActivity.class);
		// Only an Activity can wait for a result; other contexts need FLAG_ACTIVITY_NEW_TASK to
		// start a screen at all.
		if (context instanceof Activity) {
			((Activity) context).startActivityForResult(intent, LOGIN_REQUEST);
		} else {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
		return false;
	}
}
