/*
 * Passes location calls through to the CloudPositionLocMgr singleton and hands the app listener
 * over unchanged, with no conversion layer. Each start call records the manager handle, so the
 * matching stop acts only once that mode has been started and otherwise just logs.
 */
package com.garravio.brinotra.location;

import com.garravio.brinotra.location.cloudposition.CloudPositionLocMgr;
import com.garravio.brinotra.location.interfaces.OnDataChangeListener;
import com.garravio.brinotra.util.Common;

public class CloudPositionLocation {
	String TAG = CloudPositionLocation.class.getSimpleName();
	private CloudPositionLocMgr mCloudPositionNavLocMgr = null;
	private CloudPositionLocMgr mCloudPositionSingleLocMgr = null;
	private static CloudPositionLocation mCloudPositionLocation = null;

	/**
	 * The instance is created on the first call, and the inner null check keeps racing threads
	 * from creating two instances.
	 */
	public static CloudPositionLocation getInstance() {
		if (mCloudPositionLocation == null) {
			synchronized (LocationMgr.class) {
				if (mCloudPositionLocation == null) {
					mCloudPositionLocation = new CloudPositionLocation();

				}
			}
		}
		return mCloudPositionLocation;
	}

	public void initService() {
		CloudPositionLocMgr.getInstance().initService();
	}

	public void startNavCloudPositionLocation(
			OnDataChangeListener onDataChangeListener) {
		Common.println(TAG, "startNavCloudPositionLocation");
		mCloudPositionNavLocMgr = CloudPositionLocMgr.getInstance();
		mCloudPositionNavLocMgr.startNavLocation(onDataChangeListener);
	}

	public void startSingleCloudPositionLocation(
			OnDataChangeListener onDataChangeListener) {
		mCloudPositionSingleLocMgr = CloudPositionLocMgr.getInstance();
		mCloudPositionSingleLocMgr.startSingleLocation(onDataChangeListener);
	}

	public void stopNavCloudPositionLocation() {
		Common.println(TAG, "stopNavCloudPositionLocation:"
				+ mCloudPositionNavLocMgr);
		if (mCloudPositionNavLocMgr != null) {
			mCloudPositionNavLocMgr.stopNavLocation();
		}
	}

	public void stopSingleCloudPositionLocation() {
		Common.println(TAG, "stopSingleCloudPositionLocation:"
				+ mCloudPositionSingleLocMgr);
		if (mCloudPositionSingleLocMgr != null) {
			mCloudPositionSingleLocMgr.stopSingleLocation();
		}
	}

	/**
	 * Like initService, this reaches the manager singleton directly, so it runs even if neither
	 * mode was ever started.
	 */
	public void destroyServer() {
		CloudPositionLocMgr.getInstance().destroyServer();
	}
}
