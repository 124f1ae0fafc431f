package com.garravio.brinotra.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

/**
 * The app's own broadcasts: a user signed in ("com.brinotra.login"), a beacon message arrived
 * ("com.brinotra.beacons") and the user signed out ("com.brinotra.signout").
 */
public class Receiver {

	public static final String ACTION_LOGIN = "com.brinotra.login";
	public static final String ACTION_BEACONS = "com.brinotra.beacons";
	public static final String ACTION_SIGN_OUT = "com.brinotra.signout";

	/**
	 * Despite the general name, this registers only for the login action.
	 */
	public void registerBoradcastReceiver(Context context, BroadcastReceiver receiver) {
		register(context, receiver, ACTION_LOGIN);
	}

	public void registerBeaconsBoradcastReceiver(Context context, BroadcastReceiver receiver) {
		register(context, receiver, ACTION_BEACONS);
	}

	/** Unregisters the receiver from all its actions; a receiver not registered is ignored. */
	public void unRegisterBoradcastReceiver(Context context, BroadcastReceiver receiver) {
		try {
			context.unregisterReceiver(receiver);
		} catch (IllegalArgumentException e) {
			// not registered
		}
	}

	public void sendSignOutBroadcastReceiver(Context context) {
		Intent intent = new Intent(ACTION_SIGN_OUT);
		// The package restriction delivers the sign-out broadcast only to this app's receivers.
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}

	private void register(Context context, BroadcastReceiver receiver, String action) {
		IntentFilter filter = new IntentFilter(action);
		// RECEIVER_NOT_EXPORTED exists from API 33 and keeps other apps' broadcasts out; older
		// versions register without flags.
		if (Build.VERSION.SDK_INT >= 33) {
			context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(receiver, filter);
		}
	}
}
