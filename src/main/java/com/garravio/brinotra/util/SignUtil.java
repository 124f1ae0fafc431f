package com.garravio.brinotra.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garravio.brinotra.R;
import com.garravio.brinotra.data.UserData;
import com.garravio.brinotra.util.app.UserUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * Today's check-in at the mall (CHECK_IN). sign is the silent one the app does by itself for a
 * signed-in user; clickSign is the user's tap, which asks for a login and tells every outcome.
 */
public class SignUtil {

	/** Checks the signed-in user in; says only a success. Nobody signed in: nothing happens. */
	public static void sign(final Context context, final StartActivityUtil.SignSuccessLinstener listener) {
		// The silent check-in only looks for a token and never opens the login screen.
		if (TextUtils.isEmpty(UserData.getUserToken(context))) {
			return;
		}
		checkIn(context, false, listener);
	}

	/** The user's check-in: the login screen when nobody is signed in, then the server's answer. */
	public static void clickSign(Context context, StartActivityUtil.SignSuccessLinstener listener) {
		// When nobody is signed in, isLogin opens the login screen. The tap is then dropped, not
		// repeated after the login.
		if (!UserUtil.isLogin(context)) {
			return;
		}
		checkIn(context, true, listener);
	}

	private static void checkIn(final Context context, final boolean tell, final StartActivityUtil.SignSuccessLinstener listener) {
		WebAPI.getInstance(context).requestPost(Constant.CHECK_IN, new HashMap<String, String>(), new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject jo = new JSONObject(response);
					// On a tap, CheckCallback tells the user about any failure. The silent path
					// reads "m" itself, so a failure shows nothing. Both paths show the success
					// toast.
					int m = tell ? CheckCallback.checkHttpResult(context, jo) : jo.optInt("m");
					if (m == 1) {
						Toast.makeText(context, R.string.sign_util_success, Toast.LENGTH_SHORT).show();
						if (listener != null) {
							listener.onSignSuccess();
						}
					}
				} catch (JSONException e) {
					Common.println("sign: " + response);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// The error is only logged here. WebAPI then also sends its {"m":...} envelope to
				// the response listener, and because that m is not 1, no toast appears.
				Common.println("sign error: " + error);
			}
		});
	}
}
