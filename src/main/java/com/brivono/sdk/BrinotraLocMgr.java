package com.brivono.sdk;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;

import com.brivono.sdk.bean.BrinotraLocInfo;
import com.brivono.sdk.bluetooth.BluetoothLocation;
import com.brivono.sdk.bluetooth.Scan;
import com.brivono.sdk.config.BrinotraLocationConfig;
import com.brivono.sdk.data.AdsorptionData;
import com.brivono.sdk.inertia.Inertial;
import com.brivono.sdk.interfaces.OnLocationDataChangeListener;
import com.brivono.sdk.util.BrinotraLocationEnum.BrinotraLocationStatus;
import com.brivono.sdk.util.BrinotraLocationEnum.BrinotraLocationType;
import com.brivono.sdk.util.Common;
import com.garravio.brinotra.location.adsorption.Absorption;
import com.garravio.brinotra.location.bean.AbsorptionInfo;
import com.garravio.brinotra.location.bean.LocBeaconInfo;

import java.util.HashMap;
import java.util.List;

/**
 * The SDK's entry point. Bluetooth fixes (Scan + IndoorPos over the beacon table) are snapped to
 * the mall's paths and reported as LOCATION_OK; from the first fix on, inertial dead reckoning
 * (on devices with accelerometer, gyroscope and compass) follows the walk between fixes and is
 * corrected by later ones. Nav and single mode each have their own listener; scanning runs while
 * either is set. All callbacks come on the main thread.
 * Wi-Fi positioning needs the mall's own location server on its LAN, which is not reachable
 * here: a Wi-Fi-only start reports LOCATION_SERVER_ERROR.
 */
public class BrinotraLocMgr {
	private static final String TAG = BrinotraLocMgr.class.getSimpleName();
	private static BrinotraLocMgr mInstance;

	/**
	 * Every callback is posted here, so listeners and the state fields are used on the main
	 * thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private BrinotraLocationType type;
	private OnLocationDataChangeListener navListener;
	private OnLocationDataChangeListener singleListener;
	private HashMap<Integer, AbsorptionInfo> paths;
	private boolean hasInertial = false;
	private boolean scanning = false;

	public static synchronized BrinotraLocMgr getInstance() {
		if (mInstance == null) {
			mInstance = new BrinotraLocMgr();
		}
		return mInstance;
	}

	/**
	 * BT and WIFI_BT scan beacons; WIFI alone does not.
	 */
	private boolean useBT() {
		return type == BrinotraLocationType.BRINOTRA_BT || type == BrinotraLocationType.BRINOTRA_WIFI_BT;
	}

	public void initService(BrinotraLocationType locationType) {
		Common.println(TAG, "initService:" + locationType);
		type = locationType;
		// A Wi-Fi-only type sets nothing up; start then only reports the error.
		if (!useBT()) {
			return;
		}
		BluetoothLocation.getInstance().init(btListener);
		// the previous mall's paths must not snap this mall's fixes; a mall without paths has none
		paths = null;
		// Paths arrive later through the callback; fixes before that are reported unsnapped.
		AdsorptionData.getInstance().init(new AdsorptionData.AdsorptionDataListener() {
			@Override
			public void onAdsorptionData(HashMap<Integer, AbsorptionInfo> map) {
				paths = map;
			}
		});
		SensorManager sm = (SensorManager) BrinotraLocationConfig.getContext().getSystemService(
				Context.SENSOR_SERVICE);
		// TYPE_ORIENTATION stands in for the compass. Without all three sensors no dead reckoning
		// runs.
		hasInertial = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null
				&& sm.getDefaultSensor(Sensor.TYPE_GYROSCOPE) != null
				&& sm.getDefaultSensor(Sensor.TYPE_ORIENTATION) != null;
		if (hasInertial) {
			Inertial.getInstance().init();
		}
	}

	public void startNavLocation(OnLocationDataChangeListener listener) {
		// Replaces any earlier nav listener; start does nothing more if scanning already runs.
		navListener = listener;
		start();
	}

	public void startSingleLocation(OnLocationDataChangeListener listener) {
		singleListener = listener;
		start();
	}

	public void stopNavLocation() {
		navListener = null;
		stopIfIdle();
	}

	public void stopSingleLocation() {
		singleListener = null;
		stopIfIdle();
	}

	public void onDestroy() {
		// Also clears type, so initService is needed before starting again.
		navListener = null;
		singleListener = null;
		if (useBT()) {
			BluetoothLocation.getInstance().onDestroy();
			if (hasInertial) {
				Inertial.getInstance().unregisterListener();
				Inertial.getInstance().onDestroy();
			}
		}
		// Fixes already queued on the handler are then dropped by btListener.
		scanning = false;
		type = null;
	}

	private void start() {
		if (useBT()) {
			if (!scanning) {
				scanning = true;
				BluetoothLocation.getInstance().onStart();
			}
		} else if (type == BrinotraLocationType.BRINOTRA_WIFI) {
			final BrinotraLocInfo info = new BrinotraLocInfo();
			// Listeners are read when the post runs, so one removed in between is not called.
			handler.post(new Runnable() {
				@Override
				public void run() {
					for (OnLocationDataChangeListener l : listeners()) {
						l.onLocationChanged(BrinotraLocationStatus.LOCATION_SERVER_ERROR, info);
					}
				}
			});
		}
	}

	private void stopIfIdle() {
		// Scanning stops only once both modes have no listener.
		if (navListener == null && singleListener == null && scanning) {
			scanning = false;
			BluetoothLocation.getInstance().onStop();
			if (hasInertial) {
				Inertial.getInstance().stopInertial();
			}
		}
	}

	private OnLocationDataChangeListener[] listeners() {
		// The same listener in both modes gets each callback once.
		if (navListener != null && singleListener != null && navListener != singleListener) {
			return new OnLocationDataChangeListener[] { navListener, singleListener };
		}
		OnLocationDataChangeListener l = navListener != null ? navListener : singleListener;
		return l == null ? new OnLocationDataChangeListener[0] : new OnLocationDataChangeListener[] { l };
	}

	/** A Bluetooth fix, snapped to the floor's paths when the mall has them. */
	private void onFix(BrinotraLocInfo info) {
		// Snapped before inertial use, so dead reckoning starts from and is corrected to the
		// snapped point.
		if (paths != null) {
			double[] xy = Absorption.getInstance().absorb(paths, info.getFid(), info.getX(), info.getY());
			info.setX(xy[0]);
			info.setY(xy[1]);
		}
		if (hasInertial) {
			// The first fix starts dead reckoning from its point; later fixes move and correct it.
			if (!Inertial.getInstance().isStart()) {
				Inertial.getInstance().startInertial(inertialListener, info.getX(), info.getY());
			} else {
				Inertial.getInstance().setPoint(info.getX(), info.getY());
				Inertial.getInstance().inertialCorrecting(info.getX(), info.getY());
			}
		}
		for (OnLocationDataChangeListener l : listeners()) {
			l.onLocationChanged(BrinotraLocationStatus.LOCATION_OK, info);
		}
	}

	private final Scan.BluetoothLocationListener btListener = new Scan.BluetoothLocationListener() {
		@Override
		public void onBluetoothLocation(final BrinotraLocInfo info) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					// Drops fixes that arrive after scanning stopped.
					if (scanning) {
						onFix(info);
					}
				}
			});
		}

		@Override
		public void onScanBeaconList(final List<LocBeaconInfo> list, final String distanceText) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					for (OnLocationDataChangeListener l : listeners()) {
						l.onScanBeaconList(list, distanceText);
					}
				}
			});
		}

		@Override
		public void onLocation(final BrinotraLocInfo info) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					for (OnLocationDataChangeListener l : listeners()) {
						l.onLocation((float) info.getX(), (float) info.getY());
					}
				}
			});
		}
	};

	private final Inertial.InertialListener inertialListener = new Inertial.InertialListener() {
		@Override
		public void onInertialChanged(double[] xy) {
			// Only x and y are set; fid and mallID keep their default 0.
			BrinotraLocInfo info = new BrinotraLocInfo();
			info.setX(xy[0]);
			info.setY(xy[1]);
			BluetoothLocation.getInstance().setLocationInfo(info);
			for (OnLocationDataChangeListener l : listeners()) {
				l.onLocationInertialChanged((float) xy[0], (float) xy[1]);
			}
		}

		@Override
		public void onAngleChanged(float angle) {
			for (OnLocationDataChangeListener l : listeners()) {
				l.onAngleChanged(angle);
			}
		}

		@Override
		public void onDontCorrectingInertialChanged(double[] xy) {
			// only the corrected position is passed on
		}
	};
}
