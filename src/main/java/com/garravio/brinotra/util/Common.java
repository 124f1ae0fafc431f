package com.garravio.brinotra.util;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garravio.brinotra.BrinotraApplication;
import com.garravio.brinotra.R;
import com.garravio.brinotra.user.action.UserActions;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import org.json.JSONObject;

/**
 * Shared helpers of the app library: logging, the mall id and app type, dates and numbers,
 * screen sizes, network checks and the behaviour upload.
 */
public class Common {

	public static final String TAG = "brinotra";

	/** Date formats the server sends, tried in this order. */
	private static final String[] DATE_FORMATS = { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm",
			"yyyy-MM-dd", "yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd" };

	/** The page (url) the user came from, sent with the next behaviour upload. */
	private static String preAction = "";

	public static void println(String msg) {
		// Log.d rejects a null message; the "" prefix logs it as "null" instead.
		Log.d(TAG, "" + msg);
	}

	public static void println(String tag, String msg) {
		Log.d(tag, "" + msg);
	}

	/** Trace of the points where user behaviour is recorded. */
	public static void buryPrintln(String msg) {
		Log.d(TAG + "-bury", "" + msg);
	}

	/** Debug builds only. */
	public static void Toast(Context context, String tag, String msg) {
		// Shown only when the app is debuggable; release builds stay silent.
		if ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
			Toast.makeText(context, tag + ":" + msg, Toast.LENGTH_LONG).show();
		}
	}

	/** The mall this app belongs to (setting R.string.mid). */
	public static String getMid(Context context) {
		return context.getResources().getString(R.string.mid);
	}

	public static int getMid() {
		// R.string.mid must be a decimal integer, otherwise this throws NumberFormatException.
		return Integer.parseInt(getMid(BrinotraApplication.getInstance()));
	}

	/** The app type (setting R.string.app_type). */
	public static int checkMall(Context context) {
		// The same rule applies to R.string.app_type.
		return Integer.parseInt(context.getResources().getString(R.string.app_type));
	}

	public static void setPreAction(String action) {
		// Kept non-null because the upload maps send it as is.
		preAction = action == null ? "" : action;
	}

	public static void uploadBehavior(Context context, UserActions.UserActionEnum action, String page) {
		uploadBehavior(context, action, page, "");
	}

	/** Records one user action on a page (and the item it concerns) on the server. */
	public static void uploadBehavior(Context context, UserActions.UserActionEnum action, String page, String id) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("a", action.name());
		map.put("p", page == null ? "" : page);
		map.put("id", id == null ? "" : id);
		// A behaviour upload leaves preAction as it is; only uploadGoForward moves it.
		map.put("pre", preAction);
		buryPrintln("uploadBehavior " + action + " " + page + " " + id);
		upload(context, Constant.UPLOAD_BEHAVIOR, map);
	}

	/** Records that the user went to a screen (class name). */
	public static void uploadGoForward(Context context, String className) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("p", className == null ? "" : className);
		map.put("pre", preAction);
		buryPrintln("uploadGoForward " + className);
		upload(context, Constant.UPLOAD_GO_FORWARD, map);
		// Set after the map is built, so this upload carries the page before and the next one
		// carries this page.
		preAction = className == null ? "" : className;
	}

	private static void upload(Context context, String url, Map<String, String> map) {
		// Sent without waiting; the answer and any failure are only logged.
		WebAPI.getInstance(context).requestPost(url, map, false, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				println("upload: " + response);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				println("upload error: " + error);
			}
		});
	}

	/** Today's date, yyyy-MM-dd, followed by the suffix (e.g. " 00:00:00"). */
	public static String getToday(String suffix) {
		// The date is in the device's default locale and time zone.
		return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date()) + suffix;
	}

	/**
	 * Re-formats a server date with the pattern. A date in none of the known formats (or a
	 * millisecond count) comes back unchanged.
	 */
	public static String formatDateTime(String date, String pattern) {
		if (TextUtils.isEmpty(date)) {
			return "";
		}
		Date d = null;
		// Ten digits are read as seconds, 11 to 13 as milliseconds. For example, "1500000000"
		// becomes 1500000000000 ms.
		if (date.matches("\\d{10,13}")) {
			long t = Long.parseLong(date);
			d = new Date(date.length() == 10 ? t * 1000 : t);
		}
		// Longer patterns come first. parse accepts a matching prefix, so "yyyy-MM-dd" tried first
		// would take "2020-01-02 10:30:00" and drop the time.
		for (int i = 0; d == null && i < DATE_FORMATS.length; i++) {
			try {
				SimpleDateFormat f = new SimpleDateFormat(DATE_FORMATS[i], Locale.getDefault());
				// Strict parsing: a month 13 or a day 32 fails instead of rolling over.
				f.setLenient(false);
				d = f.parse(date);
			} catch (ParseException e) {
				// try the next format
			}
		}
		if (d == null) {
			// Text that matches no pattern comes back as given.
			return date;
		}
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(d);
	}

	/** A number cut (not rounded) to the given decimals; "0" for an empty or non-numeric text. */
	public static String decimalPlace(String number, int places) {
		try {
			// A null number also falls into the catch. DOWN cuts toward zero: ("12.789", 2) gives
			// "12.78" and ("-1.55", 1) gives "-1.5".
			return new BigDecimal(number.trim()).setScale(places, RoundingMode.DOWN).toPlainString();
		} catch (Exception e) {
			return "0";
		}
	}

	/** Minutes as hours and minutes, e.g. 135 -> "2小时15分钟". */
	public static String minuteToHour(int minutes) {
		// Negative values take this branch too, e.g. -5 gives "-5分钟"; 60 gives "1小时0分钟".
		if (minutes < 60) {
			return minutes + "分钟";
		}
		return (minutes / 60) + "小时" + (minutes % 60) + "分钟";
	}

	public static int getWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int dip2px(Context context, float dip) {
		// Adding 0.5 rounds to the nearest pixel for positive sizes: 3 dp at density 1.5 is 4.5,
		// which gives 5.
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** Grey-scale copy of a picture (used for spent coupons). */
	public static Bitmap convertToBlackWhite(Bitmap bitmap) {
		// The result is a new ARGB_8888 bitmap of the same size; the source is left untouched.
		Bitmap out = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		ColorMatrix cm = new ColorMatrix();
		cm.setSaturation(0);
		Paint paint = new Paint();
		paint.setColorFilter(new ColorMatrixColorFilter(cm));
		new Canvas(out).drawBitmap(bitmap, 0, 0, paint);
		return out;
	}

	/**
	 * Full address of a server picture at the wanted size: a relative url is taken from the
	 * server's image folder; w, h and the crop mode go along as query parameters.
	 */
	public static String getFullImgURL(String url, int w, int h, int mode) {
		if (TextUtils.isEmpty(url)) {
			return "";
		}
		// "http" also covers "https". A leading slash is dropped so the path does not double it:
		// "/a.png" becomes base + "img/a.png".
		String full = url.startsWith("http") ? url : Constant.getApi() + "img/" + (url.startsWith("/") ? url.substring(1) : url);
		// The size goes along only when both values are positive: ("a.png", 100, 80, 1) gives
		// "...img/a.png?w=100&h=80&m=1". After an existing query "&" is used instead of "?".
		if (w > 0 && h > 0) {
			full += (full.indexOf('?') == -1 ? "?" : "&") + "w=" + w + "&h=" + h + "&m=" + mode;
		}
		return full;
	}

	/** DES (key from R.string.des_key), Base64 text; "" for an empty input. */
	public static String encryptDES(String text) {
		if (TextUtils.isEmpty(text)) {
			return "";
		}
		try {
			String key = BrinotraApplication.getInstance().getString(R.string.des_key);
			// DESKeySpec uses the first 8 bytes of the key and throws if there are fewer.
			DESKeySpec spec = new DESKeySpec(key.getBytes("UTF-8"));
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(spec));
			// NO_WRAP keeps the Base64 text on one line.
			return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (Exception e) {
			println("encryptDES: " + e);
			// Any failure also yields "", so callers cannot tell it from an empty input.
			return "";
		}
	}

	public static boolean isConnect(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No connectivity service or no active network counts as offline.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** Indoor location needs Bluetooth or Wi-Fi switched on. */
	public static boolean isLocation(Context context) {
		// This is null on devices without Bluetooth.
		BluetoothAdapter bt = BluetoothAdapter.getDefaultAdapter();
		if (bt != null && bt.isEnabled()) {
			return true;
		}
		return isWifiOpen(context);
	}

	private static boolean isWifiOpen(Context context) {
		// The Wi-Fi service is taken from the application context, so no activity is held by it.
		WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		return wm != null && wm.isWifiEnabled();
	}

	/** true when Wi-Fi is on; otherwise asks the user to open the Wi-Fi settings. */
	public static boolean checkWifiisOpenShowAlert(final Context context) {
		if (isWifiOpen(context)) {
			return true;
		}
		// The context must be an Activity for the dialog to show.
		new AlertDialog.Builder(context).setMessage(R.string.common_open_wifi)
				.setPositiveButton(R.string.common_setting, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						context.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
					}
				}).setNegativeButton(R.string.common_cancel, null).show();
		return false;
	}

	/** Opens the dialer with the number. */
	public static void callPhone(String number) {
		// A null number throws here.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number.trim()));
		// Needed because the dialer is started from the application context, not from an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		BrinotraApplication.getInstance().startActivity(intent);
	}

	/** Back to the app's main screen (its launcher activity) with the bundle's instructions. */
	public static void startMainActivity(Context context, Bundle bundle) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// If the package has no launcher entry, nothing is started.
		if (intent == null) {
			return;
		}
		// An open main screen is brought back with the screens above it closed, and it gets the
		// bundle as a new intent.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		context.startActivity(intent);
	}

	/**
	 * Leaves the signed-in user for the beacon service in a file "userinfo" in the folder; a
	 * path on the sd card is taken in the device's external storage.
	 */
	public static void writeUserInfo(String path, String uid, String token) {
		try {
			// Strips a leading "mnt/sdcard" with or without slashes, so "/mnt/sdcard/beacon"
			// becomes "beacon" under external storage.
			String p = path.replaceFirst("^/?mnt/sdcard/?", "");
			File dir = new File(Environment.getExternalStorageDirectory(), p);
			if (!dir.exists() && !dir.mkdirs()) {
				return;
			}
			JSONObject jo = new JSONObject();
			jo.put("uid", uid == null ? "" : uid);
			jo.put("token", token == null ? "" : token);
			// An existing userinfo file is overwritten; every failure is only logged.
			FileOutputStream out = new FileOutputStream(new File(dir, "userinfo"));
			out.write(jo.toString().getBytes("UTF-8"));
			out.close();
		} catch (Exception e) {
			println("writeUserInfo: " + e);
		}
	}

	public static void setSelectedVipCardBg(String colour, RelativeLayout layout) {
		setVipCardBg(layout.getContext(), colour, layout);
	}

	public static void setSelectedVipCardBgV2(Context context, String colour, View view) {
		setVipCardBg(context, colour, view);
	}

	/** A card's colour ("#RRGGBB" or "RRGGBB") as a rounded background; unknown colours keep the default. */
	private static void setVipCardBg(Context context, String colour, View view) {
		int color;
		try {
			// "FF0000" gets its "#"; a null or unparsable colour lands in the catch.
			color = Color.parseColor(colour.startsWith("#") ? colour : "#" + colour);
		} catch (Exception e) {
			color = context.getResources().getColor(R.color.common_vipcard_default);
		}
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(color);
		// Corners are rounded at 8 dp.
		bg.setCornerRadius(dip2px(context, 8));
		view.setBackgroundDrawable(bg);
	}
}
