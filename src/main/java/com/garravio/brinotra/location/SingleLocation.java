package com.garravio.brinotra.location;

import android.content.Context;

import com.garravio.brinotra.config.LocationTypeConfig;
import com.garravio.brinotra.location.bean.ApInfo;
import com.garravio.brinotra.location.bean.LocBeaconInfo;
import com.garravio.brinotra.location.bean.LocInfo;
import com.garravio.brinotra.location.interfaces.OnDataChangeListener;
import com.garravio.brinotra.location.util.LocationEnum;

import java.util.List;

/**
 * One position from the app's configured location type: requestSingleLocation starts single
 * location, and the first fix or failure is passed on (isIndoor = a LOCATION_OK fix) after
 * location has been stopped again.
 */
public class SingleLocation {
	private static SingleLocation mInstance;
	private final Context context;
	private SingleLocationListener listener;

	private SingleLocation(Context context) {
		this.context = context;
	}

	public static synchronized SingleLocation getInstance(Context context) {
		// Bound to the application context. A different one builds a new instance, and the old
		// instance's listener is dropped.
		if (mInstance == null || mInstance.context != context.getApplicationContext()) {
			mInstance = new SingleLocation(context.getApplicationContext());
		}
		return mInstance;
	}

	public void requestSingleLocation(SingleLocationListener singleLocationListener) {
		// A new request replaces the listener, so only the latest requester hears the result.
		listener = singleLocationListener;
		LocationMgr.getInstance().startSingleLocation(LocationTypeConfig.getLocationType(context), dataListener);
	}

	public void stopLocation() {
		listener = null;
		LocationMgr.getInstance().stopSingleLocation(LocationTypeConfig.getLocationType(context));
	}

	public interface SingleLocationListener {
		void onSingleLocationLocation(boolean isIndoor, LocInfo loc);
	}

	private final OnDataChangeListener dataListener = new OnDataChangeListener() {
		@Override
		public void onLocationChanged(LocationEnum.LocationStatus status, LocInfo locInfo) {
			// Copied first, because stopLocation clears the field.
			SingleLocationListener l = listener;
			// The field is null after a stop or after the first result, so each request gets at
			// most one answer.
			if (l != null) {
				// Location is stopped before the listener runs. A listener that requests again
				// therefore starts fresh and is not stopped by this call.
				stopLocation();
				l.onSingleLocationLocation(status == LocationEnum.LocationStatus.LOCATION_OK, locInfo);
			}
		}

		// Only onLocationChanged matters for a single fix; the other callbacks are ignored.
		@Override
		public void onLocation(float x, float y) {
		}

		@Override
		public void onLocationInertialChanged(float x, float y) {
		}

		@Override
		public void onDontCorrectingInertialChanged(float x, float y) {
		}

		@Override
		public void onAngleChanged(float angle) {
		}

		@Override
		public void onScanBeaconList(List<LocBeaconInfo> beaconList, String location) {
		}

		@Override
		public void onScanAPList(List<ApInfo> list, String location) {
		}
	};
}
