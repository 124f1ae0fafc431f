package com.garravio.brinotra.config;

import android.content.Context;

import com.garravio.brinotra.R;

/**
 * Which version of a screen this app uses where an old and a new one exist, and the features it
 * switches on (settings in res/values/core.xml).
 */
public class ReleaseConfig {

	/**
	 * Resource bools are read on every call, so a build that overrides a value changes the screen
	 * without code.
	 */
	public static boolean isOldLogin(Context context) {
		return context.getResources().getBoolean(R.bool.release_old_login);
	}

	public static boolean isOldPark(Context context) {
		return context.getResources().getBoolean(R.bool.release_old_park);
	}

	/**
	 * The opposite sense to the others: true picks the new screen.
	 */
	public static boolean isNewMy(Context context) {
		return context.getResources().getBoolean(R.bool.release_new_my);
	}

	public static boolean isOldPreferential(Context context) {
		return context.getResources().getBoolean(R.bool.release_old_preferential);
	}

	public static boolean isOldGroupon(Context context) {
		return context.getResources().getBoolean(R.bool.release_old_groupon);
	}

	public static boolean isOldSale(Context context) {
		return context.getResources().getBoolean(R.bool.release_old_sale);
	}

	public static boolean isOldQrPoints(Context context) {
		return context.getResources().getBoolean(R.bool.release_old_qr_points);
	}

	public static boolean isOldActivity(Context context) {
		return context.getResources().getBoolean(R.bool.release_old_activity);
	}

	/**
	 * Switches a feature on rather than choosing between old and new screens.
	 */
	public static boolean isOpenPhotographPoints(Context context) {
		return context.getResources().getBoolean(R.bool.release_open_photograph_points);
	}

	public static boolean isOldMovie(Context context) {
		return context.getResources().getBoolean(R.bool.release_old_movie);
	}
}
