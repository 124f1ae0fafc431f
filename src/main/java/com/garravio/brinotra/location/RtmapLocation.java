package com.garravio.brinotra.location;

import android.os.Handler;
import android.os.Looper;

import com.garravio.brinotra.location.bean.LocInfo;
import com.garravio.brinotra.location.interfaces.OnDataChangeListener;
import com.garravio.brinotra.location.util.LocationConfig;
import com.garravio.brinotra.location.util.LocationEnum;

/**
 * RTMap positioning. Its positioning service is not part of this build, so every start is
 * answered with LOCATION_SERVER_ERROR (on the main thread) until it is stopped.
 */
public class RtmapLocation {
	private static RtmapLocation mInstance;
	/**
	 * Built on the main looper, so answers arrive on the UI thread whatever thread called start.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnDataChangeListener navListener;
	private OnDataChangeListener singleListener;

	public static synchronized RtmapLocation getInstance() {
		if (mInstance == null) {
			mInstance = new RtmapLocation();
		}
		return mInstance;
	}

	public void startNavRtmaoLocation(OnDataChangeListener listener) {
		navListener = listener;
		// The answer is posted rather than called inline. It arrives after start returns, and a
		// stop before it runs silences it.
		report(true);
	}

	public void startSingleRtmaoLocation(OnDataChangeListener listener) {
		singleListener = listener;
		report(false);
	}

	public void stopNavRtmaoLocation() {
		navListener = null;
	}

	public void stopSingleRtmaoLocation() {
		singleListener = null;
	}

	private void report(final boolean nav) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// The listener is read when the answer runs, so a stop or a newer start in between
				// decides who hears it.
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
