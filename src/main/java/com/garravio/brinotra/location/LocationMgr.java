/*
 * Gives the app one entry point that routes each location request by LocationType to a backend
 * singleton: Brinotra, cloud position, Wifipix or Rtmap. initConfig writes the context, mall id
 * and mode into both the app and the SDK config, and for known mall ids it also sets a consumer id
 * and app key. A start call stores the listener for its mode and then dispatches it. A stop call
 * dispatches only on type and mode, and init and destroy use the same type routing.
 */
package com.garravio.brinotra.location;

import android.content.Context;
import android.os.Build;

import com.garravio.brinotra.location.interfaces.OnDataChangeListener;
import com.garravio.brinotra.location.util.LocationConfig;
import com.garravio.brinotra.location.util.LocationEnum.LocationMode;
import com.garravio.brinotra.location.util.LocationEnum.LocationType;
import com.garravio.brinotra.util.Common;
import com.brivono.sdk.config.BrinotraLocationConfig;

public class LocationMgr {
	String TAG = LocationMgr.class.getSimpleName();

	private static LocationMgr mService = null;
	/**
	 * The two listener fields hold the listener from the latest start call of each mode, and
	 * startLocation reads them when dispatching.
	 */
	private OnDataChangeListener navlistener;
	private OnDataChangeListener singlelistener;

	/**
	 * The instance is created lazily on the first call, and the inner null check keeps racing
	 * threads from creating two instances.
	 */
	public static LocationMgr getInstance() {
		if (mService == null) {
			synchronized (LocationMgr.class) {
				if (mService == null) {
					mService = new LocationMgr();
				}
			}
		}
		return mService;
	}

	/**
	 * Bluetooth location needs API level 18 or higher. Below that, init, destroy and start return
	 * early for BRINOTRA_BT. Stop has no such check.
	 */
	private boolean isBTLoc() {
		return Build.VERSION.SDK_INT >= 18;
	}

	/**
	 * RTMAP_LOC, and any type not listed, starts no service here. BRINOTRA_BT and BRINOTRA_WIFI
	 * share one Brinotra service, initialised with the given type.
	 */
	public void initLocationServer(Context context, String mallID,
			LocationType locationType) {
		if (locationType == LocationType.BRINOTRA_BT && !isBTLoc()) {
			return;
		}
		if (locationType == LocationType.BRINOTRA_BT
				|| locationType == LocationType.BRINOTRA_WIFI) {
			BrinotraLocation.getInstance().initService(locationType);
		} else if (locationType == LocationType.CLOUD_POSITION_BT) {
			CloudPositionLocation.getInstance().initService();
		} else if (locationType == LocationType.WIFIPIX_WIFI) {
			WifipixLocation.getInstance().initService();
		} else if (locationType == LocationType.RTMAP_LOC) {
		}
	}

	/**
	 * This uses the same routing as initLocationServer, so a type must be destroyed the way it was
	 * initialised. RTMAP_LOC and unlisted types do nothing.
	 */
	public void destroyLocationServer(Context context,
			LocationType locationType) {
		if (locationType == LocationType.BRINOTRA_BT && !isBTLoc()) {
			return;
		}
		if (locationType == LocationType.BRINOTRA_BT
				|| locationType == LocationType.BRINOTRA_WIFI) {
			BrinotraLocation.getInstance().onDestroy();
		} else if (locationType == LocationType.CLOUD_POSITION_BT) {
			CloudPositionLocation.getInstance().destroyServer();
		} else if (locationType == LocationType.WIFIPIX_WIFI) {
			WifipixLocation.getInstance().destroyServer();
		} else if (locationType == LocationType.RTMAP_LOC) {
		}
	}

	/**
	 * Every setting except the consumer id and app key is written to both LocationConfig and
	 * BrinotraLocationConfig, and SDK debug output is always turned off.
	 */
	public void initConfig(Context context, String mID,
			LocationType locationType, String mode) {
		LocationConfig.setContext(context);
		BrinotraLocationConfig.setContext(context);

		LocationConfig.setMid(mID);
		BrinotraLocationConfig.setMid(mID);

		LocationConfig.setMode(mode);
		BrinotraLocationConfig.setMode(mode);

		BrinotraLocationConfig.setDebug(false);

		// mID must be non-null because equals is called on it. For example, "61" sets consumer id
		// 10006, while a mall id outside the five listed leaves the consumer id and app key as
		// they were.
		if (mID.equals("42")) {
			LocationConfig.setCONSUMER_ID(10003);
			LocationConfig.setAPP_KEY("APP_KEY_PLACEHOLDER_42");
		} else if (mID.equals("61")) {
			LocationConfig.setCONSUMER_ID(10006);
			LocationConfig.setAPP_KEY("APP_KEY_PLACEHOLDER_61");
		} else if (mID.equals("1")) {
			LocationConfig.setCONSUMER_ID(10002);
			LocationConfig.setAPP_KEY("APP_KEY_PLACEHOLDER_1");
		} else if (mID.equals("174")) {
			LocationConfig.setCONSUMER_ID(10007);
			LocationConfig.setAPP_KEY("APP_KEY_PLACEHOLDER_174");
		} else if (mID.equals("122")) {
			LocationConfig.setCONSUMER_ID(10008);
			LocationConfig.setAPP_KEY("APP_KEY_PLACEHOLDER_122");
		}
	}

	/**
	 * The angle is logged and then written to both the app config and the SDK config.
	 */
	public void setAngle(double angle) {
		Common.println(TAG, "angle:" + angle);
		LocationConfig.setAngle(angle);
		BrinotraLocationConfig.setAngle(angle);
	}

	/**
	 * The listener is stored even if startLocation then returns early, so a skipped BRINOTRA_BT
	 * start still replaces the previous nav listener.
	 */
	public void startNavLocation(LocationType locationType,
			OnDataChangeListener onDataChangeListener) {
		navlistener=onDataChangeListener;
		startLocation(locationType, LocationMode.NAV_LOCATION);
	}

	public void startSingleLocation(LocationType locationType,
			OnDataChangeListener onDataChangeListener) {
		singlelistener=onDataChangeListener;
		startLocation(locationType, LocationMode.SINGLE_LOCATION);
	}

	/**
	 * Dispatch is on mode first and then type. BRINOTRA_WIFI_BT, or any other unlisted type,
	 * matches no branch, so nothing starts.
	 */
	private void startLocation(LocationType locationType, LocationMode locationMode) {
		if (locationType == LocationType.BRINOTRA_BT && !isBTLoc()) {
			return;
		}
		Common.println(TAG, "startLocation:type:" + locationType + ":mode:"
				+ locationMode);
		if (locationMode == LocationMode.NAV_LOCATION) {
			if (locationType == LocationType.BRINOTRA_WIFI
					|| locationType == LocationType.BRINOTRA_BT) {
				// Both Brinotra types reach the same start call. The type is not passed along, so
				// the SDK runs with whatever type initService was given.
				BrinotraLocation.getInstance().startNavBrinotraLocation(navlistener);
			} else if (locationType == LocationType.CLOUD_POSITION_BT) {
				CloudPositionLocation.getInstance()
						.startNavCloudPositionLocation(navlistener);
			} else if (locationType == LocationType.WIFIPIX_WIFI) {
				WifipixLocation.getInstance().startNavWifipixLocation(navlistener);
			} else if (locationType == LocationType.RTMAP_LOC) {
				RtmapLocation.getInstance().startNavRtmaoLocation(navlistener);
			}
		} else if (locationMode == LocationMode.SINGLE_LOCATION) {
			if (locationType == LocationType.BRINOTRA_WIFI
					|| locationType == LocationType.BRINOTRA_BT) {
				BrinotraLocation.getInstance()
						.startSingleBrinotraLocation(singlelistener);
			} else if (locationType == LocationType.CLOUD_POSITION_BT) {
				CloudPositionLocation
						.getInstance()
						.startSingleCloudPositionLocation(singlelistener);
			} else if (locationType == LocationType.WIFIPIX_WIFI) {
				WifipixLocation.getInstance().startSingleWifipixLocation(
						singlelistener);
			} else if (locationType == LocationType.RTMAP_LOC) {
				RtmapLocation.getInstance().startSingleRtmaoLocation(
						singlelistener);
			}
		}
	}

	/**
	 * Unlike the start methods, the stop methods take no listener and leave the stored listeners
	 * untouched.
	 */
	public void stopNavLocation(LocationType locationType) {
		stopLocation(locationType, LocationMode.NAV_LOCATION);
	}

	public void stopSingleLocation(LocationType locationType) {
		stopLocation(locationType, LocationMode.SINGLE_LOCATION);
	}

	/**
	 * BRINOTRA_WIFI and BRINOTRA_BT both stop the one Brinotra nav manager. There is no API-level
	 * check here, so stop always reaches the backend.
	 */
	private void stopLocation(LocationType locationType, LocationMode locationMode) {
		Common.println(TAG, "stopLocation:type:" + locationType + ":mode:"
				+ locationMode);
		if (locationMode == LocationMode.NAV_LOCATION) {
			if (locationType == LocationType.BRINOTRA_WIFI) {
				BrinotraLocation.getInstance().stopNavBrinotraLocation();
			} else if (locationType == LocationType.BRINOTRA_BT) {
				BrinotraLocation.getInstance().stopNavBrinotraLocation();
			} else if (locationType == LocationType.CLOUD_POSITION_BT) {
				CloudPositionLocation.getInstance().stopNavCloudPositionLocation();
			} else if (locationType == LocationType.WIFIPIX_WIFI) {
				WifipixLocation.getInstance().stopNavWifipixLocation();
			} else if (locationType == LocationType.RTMAP_LOC) {
				RtmapLocation.getInstance().stopNavRtmaoLocation();
			}
		} else if (locationMode == LocationMode.SINGLE_LOCATION) {
			if (locationType == LocationType.BRINOTRA_WIFI) {
				BrinotraLocation.getInstance().stopSingleBrinotraLocation();
			} else if (locationType == LocationType.BRINOTRA_BT) {
				BrinotraLocation.getInstance().stopSingleBrinotraLocation();
			} else if (locationType == LocationType.CLOUD_POSITION_BT) {
				CloudPositionLocation.getInstance().stopSingleCloudPositionLocation();
			} else if (locationType == LocationType.WIFIPIX_WIFI) {
				WifipixLocation.getInstance().stopSingleWifipixLocation();
			} else if (locationType == LocationType.RTMAP_LOC) {
				RtmapLocation.getInstance().stopSingleRtmaoLocation();
			}
		}
	}
}
