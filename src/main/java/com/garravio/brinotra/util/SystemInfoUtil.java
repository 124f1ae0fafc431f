package com.garravio.brinotra.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.UUID;

/**
 * Facts about the device: hiding the keyboard, and an id for this installation.
 */
public class SystemInfoUtil {

	/** Hides the soft keyboard of the screen. */
	public static void closeBoard(Activity activity) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		View focus = activity.getCurrentFocus();
		// With no focused view, the decor view's token still names the screen's window.
		View view = focus != null ? focus : activity.getWindow().getDecorView();
		if (imm != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/** The device's Android id; without one, an id made once and kept for this installation. */
	public static String getUniqueID(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// A null or empty Android id falls back to the kept UUID.
		if (!TextUtils.isEmpty(id)) {
			return id;
		}
		SharedPreferences prefs = context.getSharedPreferences("system_info", Context.MODE_PRIVATE);
		id = prefs.getString("uuid", null);
		if (id == null) {
			id = UUID.randomUUID().toString();
			// commit writes synchronously, so a call right after this finds the same id. The id
			// lasts until the app's data is cleared.
			prefs.edit().putString("uuid", id).commit();
		}
		return id;
	}
}
