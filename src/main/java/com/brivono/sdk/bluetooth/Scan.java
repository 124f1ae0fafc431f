/*
 * Scans for BLE iBeacons and turns batches of them into position reports for a
 * BluetoothLocationListener. Each advertisement is parsed in an AsyncTask, and beacons whose UUID
 * plus major is whitelisted and whose RSSI meets the floor are collected. Once a window of TIME ms
 * has passed, the batch is trilaterated through IndoorPos, compared with any inertial position,
 * and handed to the listener at most once per RESULT_TIME. Calls go init, then setScanListener
 * (without a listener nothing is collected), then startScanning; stopScanning clears the collected
 * state.
 */
package com.brivono.sdk.bluetooth;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.brivono.sdk.bean.BrinotraLocInfo;
import com.brivono.sdk.bluetooth.bean.BrinotraLocIBeacon;
import com.garravio.brinotra.location.bean.LocBeaconInfo;
import com.brivono.sdk.config.BrinotraLocationConfig;
import com.brivono.sdk.util.Common;
import com.brivono.sdk.util.PointUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

@SuppressLint("NewApi")
public class Scan {
	private static final String TAG = Scan.class.getSimpleName();
	/**
	 * Length in ms of a beacon collection window before a position is computed.
	 */
	private static int TIME = 1000;
	/**
	 * Minimum number of ms between two reports to the listener.
	 */
	private static int RESULT_TIME = 5000;
	private static Scan mScan;

	private BluetoothLocationListener listener;
	/**
	 * Position supplied from outside through setLocationInfo; location() measures the beacon
	 * result against it.
	 */
	private BrinotraLocInfo mInertiaInfo;
	/**
	 * Beacons accepted in the current window; emptied after each computation and by stopScanning.
	 */
	private List<BrinotraLocIBeacon> mList = null;
	private BluetoothAdapter bluetoothAdapter;
	/**
	 * Weakest RSSI accepted; replaced by setScanListener.
	 */
	private int rssiLowerLimit = -100;
	private HashMap<String, LocBeaconInfo> mHashMap;
	private HashSet<String> mHashSet;
	private List<LocBeaconInfo> mServerBeaconInfoList;

	public Scan() {
		mList = new ArrayList<BrinotraLocIBeacon>();
	}

	public void setLocationInfo(BrinotraLocInfo mLocationInfo) {
		this.mInertiaInfo = mLocationInfo;
	}

	public static Scan getInstance() {
		synchronized (Scan.class) {
			if (mScan == null) {
				mScan = new Scan();
			}
		}
		return mScan;
	}

	public void setScanListener(int RSSI,
			HashMap<String, LocBeaconInfo> serverBeaconInfo,
			HashSet<String> mHashSet, BluetoothLocationListener listener) {
		rssiLowerLimit = RSSI;
		this.listener = listener;
		this.mHashSet = mHashSet;
		this.mHashMap = serverBeaconInfo;

	}

	public void init() {
		Common.println(TAG, "init");
		// Uses the context read from BrinotraLocationConfig when this object was constructed, so
		// that context must be set before getInstance is first called.
		BluetoothManager bluetoothManager = (BluetoothManager) context
				.getSystemService(Context.BLUETOOTH_SERVICE);

		bluetoothAdapter = bluetoothManager.getAdapter();
	}

	public void startScanning() {
		Common.println(TAG, "startScanning");
		// init must have run first, since bluetoothAdapter is only assigned there.
		bluetoothAdapter.startLeScan(leScanCallback);
	}

	public void stopScanning() {
		Common.println(TAG, "stopScanning");
		mInertiaInfo = null;
		bluetoothAdapter.stopLeScan(leScanCallback);
		if (mServerBeaconInfoList != null) {
			// removeAll of a list with itself empties it, and this is the same object last passed
			// to onScanBeaconList, so a listener still holding it sees it emptied.
			mServerBeaconInfoList.removeAll(mServerBeaconInfoList);
		}
		if (mList != null) {
			mList.removeAll(mList);
		}
	}

	private BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {

		@Override
		public void onLeScan(final BluetoothDevice device, final int rssi,
				final byte[] scanRecord) {
			// Parsing runs off the callback thread; AsyncTask.execute queues tasks on its default
			// serial executor, so doInBackground calls run one at a time.
			new ScanProcessor().execute(new ScanData(device, rssi, scanRecord));
		}
	};

	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				Bundle bundle = msg.getData();
				Common.Toast(context, TAG,
						"UUID:"
								+ bundle.getString("uuid")
								+ ":minor:"
								+ bundle.getString("minor")
								+ ":major:"
								+ bundle.getString("major")
								+ ":checkUUID:"
								+ bundle.getString("checkUUID")
								+ ":rssi:"
								+ bundle.getString("rssi"));
			} else if (msg.what == 1) {
				Common.println(TAG, "扫描到的iBeacon为空");
			}
			// Drops any further queued messages with the same what code, so a burst collapses into
			// one toast or log line.
			mHandler.removeMessages(msg.what);
		}
	};

	/**
	 * Start of the current collection window; 0 means no window is open.
	 */
	private long fristLocTime = 0;
	/**
	 * Time of the last report to the listener; 0 lets the next report through at once.
	 */
	private long fristResultTime = 0;
	/**
	 * Last distance between the bluetooth and inertial positions, kept across batches and sent
	 * with every beacon-list report.
	 */
	private String distanceText = "";
	/**
	 * Field initializers run before the constructor body, so the context is read once, when the
	 * singleton is built.
	 */
	private Context context = BrinotraLocationConfig.getContext();

	private class ScanProcessor extends AsyncTask<ScanData, Void, Void> {

		@Override
		@SuppressLint("NewApi")
		protected Void doInBackground(final ScanData... params) {
			Bundle bundle = null;
			Message msg = null;
			final ScanData scanData = params[0];
			BluetoothDevice device = scanData.device;
			byte[] scanRecord = scanData.scanRecord;

			final BrinotraLocIBeacon iBeacon = BrinotraLocIBeacon.fromScanData(
					scanRecord, scanData.rssi, device, null, null);
			if (iBeacon != null) {
				Common.println(
						TAG,
						"UUID"
								+ iBeacon.getProximityUuid()
								+ ":Major:"
								+ iBeacon.getMajor()
								+ ":checkUUID:"
								+ checkUUID(iBeacon.getProximityUuid()
										+ "" + iBeacon.getMajor()) + ":rssi:"
								+ iBeacon.getRssi());
				msg = new Message();
				bundle = new Bundle();
				bundle.putString("uuid", iBeacon.getProximityUuid());
				bundle.putString("minor", iBeacon.getMinor() + "");
				bundle.putString("major", iBeacon.getMajor() + "");
				bundle.putString(
						"checkUUID",
						checkUUID(iBeacon.getProximityUuid()
								+ "" + iBeacon.getMajor()) + "");
				bundle.putString("rssi", iBeacon.getRssi() + "");
				msg.setData(bundle);
				msg.what = 0;
				// Example: with a floor of -90, a beacon at -80 passes but one at -95 does not;
				// the listener check means nothing is collected before setScanListener has run.
				if (checkUUID(iBeacon.getProximityUuid()
						+ "" + iBeacon.getMajor())
						&& iBeacon.getRssi() >= rssiLowerLimit
						&& listener != null) {
					mList.add(iBeacon);
					long endTime = new Date().getTime();
					// Example: accepted beacons arrive at t=0, 400 and 1100 ms. The first opens
					// the window, the second is only stored, and the third triggers one
					// computation over all three. The list is then emptied and the window reset,
					// so the next accepted beacon opens a new one.
					if (fristLocTime == 0) {
						fristLocTime = new Date().getTime();
					} else {
						// collect beacons for TIME ms before computing a position
						if (endTime - fristLocTime >= TIME) {
							fristLocTime = 0;
							// Merges and filters the collected beacons, then resolves them against
							// the server map for the onScanBeaconList report.
							mServerBeaconInfoList = BluetoothLocUtil
									.getLocationBeaconList(
											mHashMap,
											BluetoothLocUtil
													.getfinalBeaconDatas(BluetoothLocUtil
															.mergeList(mList)));
							locationResult(location());
							mList.removeAll(mList);
						}
					}
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(final Void result) {
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onProgressUpdate(final Void... values) {
		}
	}

	private void locationResult(BrinotraLocInfo mLocationInfo) {
		long endTime = new Date().getTime();
		// Batches finishing within RESULT_TIME of the last report are dropped without notice,
		// including their position.
		if (endTime - fristResultTime >= RESULT_TIME || fristResultTime == 0) {
			fristResultTime = new Date().getTime();
			if (endTime - fristResultTime >= RESULT_TIME) {
				fristResultTime = 0;
			}
			// The beacon list is reported even when no position was computed.
			listener.onScanBeaconList(mServerBeaconInfoList, distanceText);
			if (mLocationInfo != null) {
				listener.onLocation(mLocationInfo);
				// onBluetoothLocation also requires both coordinates to be strictly positive, so a
				// fix lying on an axis is only sent through onLocation.
				if (mLocationInfo.getX() > 0 && mLocationInfo.getY() > 0) {
					listener.onBluetoothLocation(mLocationInfo);
				}
			}
		}
	}

	/**
	 * Matches case-insensitively against the whitelist, where each entry is a proximity UUID
	 * followed directly by the major number; with no whitelist set, nothing matches.
	 */
	private boolean checkUUID(String UUID) {
		boolean bl = false;
		if (mHashSet != null) {
			for (Iterator<String> itr = mHashSet.iterator(); itr.hasNext();) {
				String temp = itr.next();
				if (temp.toLowerCase().equals(UUID.toLowerCase())) {
					bl = true;
					break;
				}
			}
		}
		return bl;
	}

	/**
	 * With no inertial position, the trilateration result is returned unchanged. With one,
	 * distanceText records the distance between the two, e.g. points (0,0) and (6,8) give "距离10.0米".
	 */
	private BrinotraLocInfo location() {
		List<BrinotraLocIBeacon> finalBeaconDatas = BluetoothLocUtil
				.mergeList(mList);
		// Trilaterates the merged beacons of the window against the server map; the result is null
		// when none of them is known there.
		BrinotraLocInfo mLocationInfo = IndoorPos.TrilaterationIps(mHashMap,
				finalBeaconDatas);
		if (mLocationInfo == null) {
			mLocationInfo = null;
		} else {
			if (mInertiaInfo != null) {
				double mBluetoothX = mLocationInfo.getX();
				double mBluetoothY = mLocationInfo.getY();
				double mInertiaX = mInertiaInfo.getX();
				double mInertiaY = mInertiaInfo.getY();
				double dis = Math.sqrt(Math.pow(mBluetoothX - mInertiaX, 2)
						+ Math.pow(mBluetoothY - mInertiaY, 2));
				distanceText = "距离" + (float) dis + "米";
				// only report the bluetooth position when it is more than 7 m from the inertial one
				if (!(dis > 7)) {
					mLocationInfo = null;
				}
			}
		}
		return mLocationInfo;
	}

	/**
	 * Builds a polygon from the resolved beacons' coordinates and tests whether the inertial
	 * position lies inside it; mInertiaInfo must be non-null.
	 */
	private boolean isLocationInfo(
			List<LocBeaconInfo> mServerBeaconInfoList) {
		List<double[]> mList = new ArrayList<double[]>();
		for (int i = 0; i < mServerBeaconInfoList.size(); i++) {
			double mBluetoothX = mServerBeaconInfoList.get(i).getBeanconX();
			double mBluetoothY = mServerBeaconInfoList.get(i).getBeanconY();
			mList.add(new double[] { mBluetoothX, mBluetoothY });
		}
		double[] center = { mInertiaInfo.getX(), mInertiaInfo.getY() };
		return PointUtil.ptInPolygon(mList, center);
	}

	public void clearTime() {
		// Resetting both stamps makes the next accepted beacon open a new window and lets the next
		// batch report immediately.
		fristLocTime = 0;
		this.fristResultTime = 0;
	}

	/**
	 * Carries one scan callback's arguments into the AsyncTask.
	 */
	private class ScanData {

		public BluetoothDevice device;
		public int rssi;
		public byte[] scanRecord;

		public ScanData(BluetoothDevice device, int rssi, byte[] scanRecord) {
			this.device = device;
			this.rssi = rssi;
			this.scanRecord = scanRecord;
		}
	}

	/**
	 * Called from the scan task's background thread, not the main thread.
	 */
	public interface BluetoothLocationListener {

		void onBluetoothLocation(BrinotraLocInfo mLocationInfo);

		void onScanBeaconList(List<LocBeaconInfo> list, String distanceText);

		void onLocation(BrinotraLocInfo mBluetoothLocationInfo);
	}

}
