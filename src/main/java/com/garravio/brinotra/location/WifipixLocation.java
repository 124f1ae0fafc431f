package com.garravio.brinotra.location;

import android.os.Handler;
import android.os.Looper;

import com.garravio.brinotra.location.bean.LocInfo;
import com.garravio.brinotra.location.interfaces.OnDataChangeListener;
import com.garravio.brinotra.location.util.LocationConfig;
import com.garravio.brinotra.location.util.LocationEnum;

/**
 * Wifipix Wi-Fi positioning. Its positioning service is not part of this build, so every start
 * is answered with LOCATION_SERVER_ERROR (on the main thread) until it is stopped.
 */
public class WifipixLocation {
	private static WifipixLocation mInstance;
	private Handler handler;
	private OnDataChangeListener navListener;
	private OnDataChangeListener singleListener;

	public static synchronized WifipixLocation getInstance() {
		if (mInstance == null) {
			mInstance = new WifipixLocation();
		}
		return mInstance;
	}

	/**
	 * Until this runs, report drops every start, and no listener ever gets an answer.
	 */
	public void initService() {
		handler = new Handler(Looper.getMainLooper());
	}

	public void destroyServer() {
		if (handler != null) {
			// Removes answers that were posted but have not run yet, so none arrive after the
			// destroy.
			handler.removeCallbacksAndMessages(null);
		}
		navListener = null;
		singleListener = null;
	}

	public void startNavWifipixLocation(OnDataChangeListener listener) {
		navListener = listener;
		report(true);
	}

	public void startSingleWifipixLocation(OnDataChangeListener listener) {
		singleListener = listener;
		report(false);
	}

	public void stopNavWifipixLocation() {
		navListener = null;
	}

	public void stopSingleWifipixLocation() {
		singleListener = null;
	}

	private void report(final boolean nav) {
		if (handler == null) {
			return;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				OnDataChangeListener l = nav ? navListener : singleListener;
				if (l != null) {
					LocInfo info = new LocInfo();
					// parseInt throws on an empty or non-numeric mid, so the mall id must be set
					// before any start.
					info.setMallID(Integer.parseInt(LocationConfig.getMid()));
					l.onLocationChanged(LocationEnum.LocationStatus.LOCATION_SERVER_ERROR, info);
				}
			}
		});
	}
}
