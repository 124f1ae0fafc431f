/*
 * Stand-in for the forked Radius Networks Android iBeacon Library (com.radiusnetworks.ibeacon)
 * that the positioning vendor ships: one manager per application that scans with Android's
 * Bluetooth LE scanner while a consumer is bound. Every scan period it hands each ranged region
 * the beacons of that region seen in the period; a beacon of a major monitored with
 * startMonitoringOtherBeaconsInRegion reports that region as entered (state 1), and a region
 * whose data was asked for with startGetBeaconDataByRegion reports its exit once none of its
 * beacons is seen in a period. On bind it tells the SDK (status 1) when GPS is off.
 */
package com.radiusnetworks.ibeacon;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

public class IBeaconManager {
	public static final int STATUS_GPS_NOT_OPEN = 1;
	private static final long SCAN_PERIOD = 1100;
	private static IBeaconManager instance;

	public interface Manager2SDKListener {
		void onManagerWorkStatus(int status);
	}

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<IBeaconConsumer> consumers = new ArrayList<IBeaconConsumer>();
	private final List<Region> rangedRegions = new ArrayList<Region>();
	private final Set<Integer> monitoredMajors = new HashSet<Integer>();
	private final Set<Integer> enteredMajors = new HashSet<Integer>();
	private final LinkedHashMap<String, IBeacon> seen = new LinkedHashMap<String, IBeacon>();
	private RangeNotifier rangeNotifier;
	private MonitorNotifier monitorNotifier;
	private Manager2SDKListener managerListener;
	private BluetoothAdapter adapter;

	private IBeaconManager(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized IBeaconManager getInstanceForApplication(Context context) {
		if (instance == null) {
			instance = new IBeaconManager(context);
		}
		return instance;
	}

	public void setManager2SDKListener(Manager2SDKListener listener) {
		managerListener = listener;
	}

	public void setRangeNotifier(RangeNotifier notifier) {
		rangeNotifier = notifier;
	}

	public void setMonitorNotifier(MonitorNotifier notifier) {
		monitorNotifier = notifier;
	}

	public synchronized void bind(final IBeaconConsumer consumer) {
		consumers.add(consumer);
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		final boolean gpsOff = !lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
		if (adapter == null) {
			adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
			if (adapter != null) {
				adapter.startLeScan(scanCallback);
				handler.postDelayed(scanPeriod, SCAN_PERIOD);
			}
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (gpsOff && managerListener != null) {
					managerListener.onManagerWorkStatus(STATUS_GPS_NOT_OPEN);
				}
				consumer.onIBeaconServiceConnect();
			}
		});
	}

	public synchronized void unBind(IBeaconConsumer consumer) {
		consumers.remove(consumer);
		if (consumers.isEmpty() && adapter != null) {
			adapter.stopLeScan(scanCallback);
			handler.removeCallbacks(scanPeriod);
			adapter = null;
		}
	}

	public synchronized void startRangingBeaconsInRegion(Region region) throws RemoteException {
		if (!rangedRegions.contains(region)) {
			rangedRegions.add(region);
		}
	}

	public synchronized void stopRangingBeaconsInRegion(Region region) throws RemoteException {
		rangedRegions.remove(region);
	}

	public synchronized void stopRangedRegion() {
		rangedRegions.clear();
	}

	public synchronized void startGetBeaconDataByRegion(Integer major) {
		enteredMajors.add(major);
	}

	public synchronized void startMonitoringOtherBeaconsInRegion(Integer major) {
		monitoredMajors.add(major);
	}

	public synchronized void stopMonitoringOtherBeaconsInRegion(Integer major) {
		monitoredMajors.remove(major);
	}

	private final BluetoothAdapter.LeScanCallback scanCallback = new BluetoothAdapter.LeScanCallback() {
		@Override
		public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
			IBeacon b = IBeacon.fromScanData(scanRecord, rssi);
			if (b != null) {
				synchronized (seen) {
					seen.put(b.getProximityUuid() + ":" + b.getMajor() + ":" + b.getMinor(), b);
				}
			}
		}
	};

	private final Runnable scanPeriod = new Runnable() {
		@Override
		public void run() {
			List<IBeacon> beacons;
			synchronized (seen) {
				beacons = new ArrayList<IBeacon>(seen.values());
				seen.clear();
			}
			List<Region> ranged;
			List<Integer> entering = new ArrayList<Integer>();
			synchronized (IBeaconManager.this) {
				ranged = new ArrayList<Region>(rangedRegions);
				for (IBeacon b : beacons) {
					if (monitoredMajors.contains(b.getMajor()) && !entering.contains(b.getMajor())) {
						entering.add(b.getMajor());
					}
				}
			}
			for (Region region : ranged) {
				List<IBeacon> inRegion = new ArrayList<IBeacon>();
				for (IBeacon b : beacons) {
					if (region.matches(b)) {
						inRegion.add(b);
					}
				}
				if (rangeNotifier != null) {
					rangeNotifier.didRangeBeaconsInRegion(inRegion, region);
				}
				boolean exited;
				synchronized (IBeaconManager.this) {
					exited = inRegion.isEmpty() && region.getMajor() != null
							&& enteredMajors.remove(region.getMajor());
				}
				if (exited && monitorNotifier != null) {
					monitorNotifier.didExitRegion(region);
				}
			}
			for (Integer major : entering) {
				for (IBeacon b : beacons) {
					if (b.getMajor() == major && monitorNotifier != null) {
						Region region = new Region("major" + major, b.getProximityUuid(), major, null);
						monitorNotifier.didEnterRegion(region);
						monitorNotifier.didDetermineStateForRegion(MonitorNotifier.INSIDE, region);
						break;
					}
				}
			}
			handler.postDelayed(this, SCAN_PERIOD);
		}
	};
}
