/*
 * Connects the app to the Brinotra SDK location manager through one lazily created instance. A
 * start call for nav or single mode stores the app listener and a handle from
 * BrinotraLocMgr.getInstance(), then registers one of two SDK listener objects. Each SDK callback
 * goes to that mode's listener as it stands at that moment. Status values are matched name for
 * name, and location, beacon and access point data are copied into new app beans. Stop calls act
 * only after the matching start, and initService and onDestroy go straight to the SDK singleton.
 */
package com.garravio.brinotra.location;

import com.garravio.brinotra.location.bean.ApInfo;
import com.garravio.brinotra.location.bean.LocBeaconInfo;
import com.garravio.brinotra.location.bean.LocInfo;
import com.garravio.brinotra.location.interfaces.OnDataChangeListener;
import com.garravio.brinotra.location.util.LocationEnum;
import com.garravio.brinotra.location.util.LocationEnum.LocationType;
import com.garravio.brinotra.util.Common;
import com.brivono.sdk.BrinotraLocMgr;
import com.brivono.sdk.bean.BrinotraLocInfo;
import com.brivono.sdk.interfaces.OnLocationDataChangeListener;
import com.brivono.sdk.util.BrinotraLocationEnum;
import com.brivono.sdk.util.BrinotraLocationEnum.BrinotraLocationStatus;
import com.brivono.sdk.util.BrinotraLocationEnum.BrinotraLocationType;
import com.brivono.sdk.wifi.bean.ServerApInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapts the SDK's BrinotraLocMgr callbacks to the app's OnDataChangeListener, converting SDK
 * statuses and beans to app types. The callbacks read navlistener and singleListener directly, so
 * the matching start call must have set them first.
 */
public class BrinotraLocation {
	String TAG = BrinotraLocation.class.getSimpleName();
	/**
	 * There is one handle per mode so that each stop method can tell whether its own mode was
	 * started.
	 */
	private BrinotraLocMgr mBrinotraNavLocMgr = null;
	private BrinotraLocMgr mBrinotraSingleLocMgr = null;
	/**
	 * Each of the two listener fields is replaced on every start for its mode, so a later start
	 * redirects callbacks that the already registered SDK listener keeps delivering.
	 */
	private OnDataChangeListener navlistener;
	private OnDataChangeListener singleListener;
	private static BrinotraLocation mBrinotraLocation = null;

	/**
	 * The instance is created on the first call. The second null check inside the lock stops two
	 * threads that both saw null from each creating an instance.
	 */
	public static BrinotraLocation getInstance() {
		if (mBrinotraLocation == null) {
			synchronized (BrinotraLocation.class) {
				if (mBrinotraLocation == null) {
					mBrinotraLocation = new BrinotraLocation();
				}
			}
		}
		return mBrinotraLocation;
	}

	/**
	 * The app type maps to the SDK type of the same name. Any other type, including null, leaves
	 * mBrinotraLocationType null, and that null is passed to the SDK.
	 */
	public void initService(LocationType locationType) {
		BrinotraLocationType mBrinotraLocationType = null;
		if (locationType == LocationType.BRINOTRA_BT) {
			mBrinotraLocationType = BrinotraLocationType.BRINOTRA_BT;
		} else if (locationType == LocationType.BRINOTRA_WIFI) {
			mBrinotraLocationType = BrinotraLocationType.BRINOTRA_WIFI;
		}else if(locationType==LocationType.BRINOTRA_WIFI_BT){
			mBrinotraLocationType=BrinotraLocationType.BRINOTRA_WIFI_BT;
		}
		BrinotraLocMgr.getInstance().initService(mBrinotraLocationType);
	}

	/**
	 * This goes to the SDK singleton directly rather than through the stored handles, and it
	 * clears neither the handles nor the listeners.
	 */
	public void onDestroy() {
		BrinotraLocMgr.getInstance().onDestroy();
	}

	public void startNavBrinotraLocation(OnDataChangeListener onDataChangeListener) {
		// The listener is stored before registration so that the first SDK callback already finds
		// it.
		navlistener=onDataChangeListener;
		mBrinotraNavLocMgr = BrinotraLocMgr.getInstance();
		mBrinotraNavLocMgr.startNavLocation(brinotraNavLocationDataChangeListener);
	}

	public void startSingleBrinotraLocation(OnDataChangeListener onDataChangeListener) {
		singleListener=onDataChangeListener;
		mBrinotraSingleLocMgr = BrinotraLocMgr.getInstance();
		mBrinotraSingleLocMgr.startSingleLocation(brinotraSingleLocationDataChangeListener);
	}

	/**
	 * Does nothing if nav location was never started, because only startNavBrinotraLocation sets
	 * this handle.
	 */
	public void stopNavBrinotraLocation() {
		Common.println(TAG, "stopNavBrinotraLocation:"+mBrinotraNavLocMgr);
		if (mBrinotraNavLocMgr != null) {
			mBrinotraNavLocMgr.stopNavLocation();
		}
	}

	/**
	 * Does nothing if single location was never started, because only startSingleBrinotraLocation
	 * sets this handle.
	 */
	public void stopSingleBrinotraLocation() {
		Common.println(TAG, "stopSingleBrinotraLocation:"+mBrinotraSingleLocMgr);
		if (mBrinotraSingleLocMgr != null) {
			mBrinotraSingleLocMgr.stopSingleLocation();
		}
	}
	/**
	 * This is the SDK listener registered by startSingleBrinotraLocation. Every callback converts
	 * its arguments where needed and forwards them to singleListener.
	 */
	OnLocationDataChangeListener brinotraSingleLocationDataChangeListener = new OnLocationDataChangeListener() {

		@Override
		public void onLocationInertialChanged(float x, float y) {
			singleListener.onLocationInertialChanged(x,y);
		}

		@Override
		public void onLocationChanged(BrinotraLocationStatus brinotraStatus,
				BrinotraLocInfo brinotraInfo) {
			// A status that matches none of the nine branches, or a null status, stays null and is
			// forwarded as null. For example, LOCATION_OK from the SDK arrives as
			// LocationStatus.LOCATION_OK.
			LocationEnum.LocationStatus status = null;
			if (brinotraStatus == BrinotraLocationEnum.BrinotraLocationStatus.ADSORB_ERROR) {
				status = LocationEnum.LocationStatus.ADSORB_ERROR;
			} else if (brinotraStatus == BrinotraLocationEnum.BrinotraLocationStatus.LOCATION_FAILURE) {
				status = LocationEnum.LocationStatus.LOCATION_FAILURE;
			} else if (brinotraStatus == BrinotraLocationEnum.BrinotraLocationStatus.LOCATION_IDLE) {
				status = LocationEnum.LocationStatus.LOCATION_IDLE;
			} else if (brinotraStatus == BrinotraLocationEnum.BrinotraLocationStatus.LOCATION_OK) {
				status = LocationEnum.LocationStatus.LOCATION_OK;
			} else if (brinotraStatus == BrinotraLocationEnum.BrinotraLocationStatus.LOCATION_SERVER_ERROR) {
				status = LocationEnum.LocationStatus.LOCATION_SERVER_ERROR;
			} else if (brinotraStatus == BrinotraLocationEnum.BrinotraLocationStatus.NETWORK_ERROR) {
				status = LocationEnum.LocationStatus.NETWORK_ERROR;
			} else if (brinotraStatus == BrinotraLocationEnum.BrinotraLocationStatus.NETWORK_TIMEOUT) {
				status = LocationEnum.LocationStatus.NETWORK_TIMEOUT;
			} else if (brinotraStatus == BrinotraLocationEnum.BrinotraLocationStatus.REGISTER_FAILED_AXESH) {
				status = LocationEnum.LocationStatus.REGISTER_FAILED_AXESH;
			} else if (brinotraStatus == BrinotraLocationEnum.BrinotraLocationStatus.UNKNOWN_ERROR) {
				status = LocationEnum.LocationStatus.UNKNOWN_ERROR;
			} 
			// Only fid, mall id, x and y are copied into the app bean. brinotraInfo must be
			// non-null.
			LocInfo info = new LocInfo();
			info.setFid(brinotraInfo.getFid());
			info.setMallID(brinotraInfo.getMallID());
			info.setX(brinotraInfo.getX());
			info.setY(brinotraInfo.getY());
			singleListener.onLocationChanged(status, info);
		}

		@Override
		public void onScanBeaconList(
				List<LocBeaconInfo> mLocServerBeaconInfoList,
				String location) {
			// The SDK list is not passed on. Each element is copied into a new bean, so 3 SDK
			// beacons yield a new list of 3 beans, with the scan RSSI stored as the bean's rssi.
			List<LocBeaconInfo> mBrinotraBeaconInfoList = new ArrayList<LocBeaconInfo>();
			for(int i=0;i<mLocServerBeaconInfoList.size();i++){
				LocBeaconInfo locBean=mLocServerBeaconInfoList.get(i);
				LocBeaconInfo brinotraBean=new LocBeaconInfo();
				brinotraBean.setFid(locBean.getFid());
				brinotraBean.setBeanconX(locBean.getBeanconX());
				brinotraBean.setBeanconY(locBean.getBeanconY());
				brinotraBean.setMajor(locBean.getMajor());
				brinotraBean.setMinor(locBean.getMinor());
				brinotraBean.setRssi(locBean.getScanRssi());
				mBrinotraBeaconInfoList.add(brinotraBean);
			}
			singleListener.onScanBeaconList(mBrinotraBeaconInfoList, location);
		}

		@Override
		public void onAngleChanged(float angle) {
			singleListener.onAngleChanged(angle);
		}

		@Override
		public void onLocation(float x, float y) {
			singleListener.onLocation(x, y);
		}

		@Override
		public void onScanAPList(
				List<ServerApInfo> mServerScanAPList,
				String location) {
			// The list must be non-null here. Each ServerApInfo becomes a new ApInfo carrying fid,
			// name, position and RSSI.
			List<ApInfo> mBrinotraApInfoList = new ArrayList<ApInfo>();
			for(int i=0;i<mServerScanAPList.size();i++){
				ServerApInfo locBean=mServerScanAPList.get(i);
				ApInfo mApInfo=new ApInfo();
				mApInfo.setFid(locBean.getFid());
				mApInfo.setName(locBean.getName());
				mApInfo.setPos(locBean.getPos());
				mApInfo.setRssi(locBean.getRssi());
				mBrinotraApInfoList.add(mApInfo);
			}
			singleListener.onScanAPList(mBrinotraApInfoList, location);
		}
	};

	/**
	 * This is the SDK listener registered by startNavBrinotraLocation. It mirrors the single
	 * listener but forwards to navlistener.
	 */
	OnLocationDataChangeListener brinotraNavLocationDataChangeListener = new OnLocationDataChangeListener() {

		@Override
		public void onLocationInertialChanged(float x, float y) {
			navlistener.onLocationInertialChanged(x, y);
		}

		@Override
		public void onLocationChanged(BrinotraLocationStatus brinotraStatus,
				BrinotraLocInfo brinotraInfo) {
			// This is the same name-for-name mapping as in the single listener, so both must be
			// kept in step when a status is added.
			LocationEnum.LocationStatus status = null;
			if (brinotraStatus == BrinotraLocationEnum.BrinotraLocationStatus.ADSORB_ERROR) {
				status = LocationEnum.LocationStatus.ADSORB_ERROR;
			} else if (brinotraStatus == BrinotraLocationEnum.BrinotraLocationStatus.LOCATION_FAILURE) {
				status = LocationEnum.LocationStatus.LOCATION_FAILURE;
			} else if (brinotraStatus == BrinotraLocationEnum.BrinotraLocationStatus.LOCATION_IDLE) {
				status = LocationEnum.LocationStatus.LOCATION_IDLE;
			} else if (brinotraStatus == BrinotraLocationEnum.BrinotraLocationStatus.LOCATION_OK) {
				status = LocationEnum.LocationStatus.LOCATION_OK;
			} else if (brinotraStatus == BrinotraLocationEnum.BrinotraLocationStatus.LOCATION_SERVER_ERROR) {
				status = LocationEnum.LocationStatus.LOCATION_SERVER_ERROR;
			} else if (brinotraStatus == BrinotraLocationEnum.BrinotraLocationStatus.NETWORK_ERROR) {
				status = LocationEnum.LocationStatus.NETWORK_ERROR;
			} else if (brinotraStatus == BrinotraLocationEnum.BrinotraLocationStatus.NETWORK_TIMEOUT) {
				status = LocationEnum.LocationStatus.NETWORK_TIMEOUT;
			} else if (brinotraStatus == BrinotraLocationEnum.BrinotraLocationStatus.REGISTER_FAILED_AXESH) {
				status = LocationEnum.LocationStatus.REGISTER_FAILED_AXESH;
			} else if (brinotraStatus == BrinotraLocationEnum.BrinotraLocationStatus.UNKNOWN_ERROR) {
				status = LocationEnum.LocationStatus.UNKNOWN_ERROR;
			}
			// Only fid, mall id, x and y are copied into the app bean. brinotraInfo must be
			// non-null.
			LocInfo info = new LocInfo();
			info.setFid(brinotraInfo.getFid());
			info.setMallID(brinotraInfo.getMallID());
			info.setX(brinotraInfo.getX());
			info.setY(brinotraInfo.getY());
			navlistener.onLocationChanged(status, info);
		}

		@Override
		public void onScanBeaconList(
				List<LocBeaconInfo> mLocServerBeaconInfoList,
				String location) {
			// Beacons are copied the same way as in the single listener, with getScanRssi feeding
			// the rssi field.
			List<LocBeaconInfo> mBrinotraBeaconInfoList = new ArrayList<LocBeaconInfo>();
			for(int i=0;i<mLocServerBeaconInfoList.size();i++){
				LocBeaconInfo locBean=mLocServerBeaconInfoList.get(i);
				LocBeaconInfo brinotraBean=new LocBeaconInfo();
				brinotraBean.setFid(locBean.getFid());
				brinotraBean.setBeanconX(locBean.getBeanconX());
				brinotraBean.setBeanconY(locBean.getBeanconY());
				brinotraBean.setMajor(locBean.getMajor());
				brinotraBean.setMinor(locBean.getMinor());
				brinotraBean.setRssi(locBean.getScanRssi());
				mBrinotraBeaconInfoList.add(brinotraBean);
			}
			navlistener.onScanBeaconList(mBrinotraBeaconInfoList, location);
		}

		@Override
		public void onAngleChanged(float angle) {
			navlistener.onAngleChanged(angle);
		}

		@Override
		public void onLocation(float x, float y) {
			navlistener.onLocation(x, y);
		}

		@Override
		public void onScanAPList(
				List<ServerApInfo> mServerScanAPList,
				String location) {
			List<ApInfo> mBrinotraApInfoList = new ArrayList<ApInfo>();
			// A null list produces no callback at all, whereas an empty list produces a callback
			// with an empty list.
			if (mServerScanAPList != null) {
				for (int i = 0; i < mServerScanAPList.size(); i++) {
					ServerApInfo locBean = mServerScanAPList.get(i);
					ApInfo mApInfo = new ApInfo();
					mApInfo.setFid(locBean.getFid());
					mApInfo.setName(locBean.getName());
					mApInfo.setPos(locBean.getPos());
					mApInfo.setPos(locBean.getPos().x, locBean.getPos().y);
					mApInfo.setRssi(locBean.getRssi());
					mBrinotraApInfoList.add(mApInfo);
				}
				navlistener.onScanAPList(mBrinotraApInfoList, location);
			}
		}
	};
}
