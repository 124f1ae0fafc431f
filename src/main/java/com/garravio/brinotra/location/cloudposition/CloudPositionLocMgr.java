/*
 * Forwards every call to the single CloudPosition instance, so both modes share one scan and one
 * listener registry. initService must run first, since it creates the SDK manager that the start
 * calls use. Nav mode passes the caller's listener straight through. Single mode registers a
 * wrapper that forwards a fix and then at once requests a single-mode stop. The stop methods do
 * nothing until the matching start has stored the CloudPosition reference.
 */
package com.garravio.brinotra.location.cloudposition;

import android.content.Context;

import com.garravio.brinotra.location.bean.ApInfo;
import com.garravio.brinotra.location.bean.LocBeaconInfo;
import com.garravio.brinotra.location.bean.LocInfo;
import com.garravio.brinotra.location.interfaces.OnDataChangeListener;
import com.garravio.brinotra.location.util.LocationConfig;
import com.garravio.brinotra.location.util.LocationEnum;
import com.garravio.brinotra.util.Common;

import java.util.List;

/**
 * 主类,通过此类对盲点服务进行搜索和定位
 * 
 */
public class CloudPositionLocMgr {
    private final static String TAG = CloudPositionLocMgr.class
            .getSimpleName();
    private static CloudPositionLocMgr mManager = null;
    private OnDataChangeListener mSingleDataListener = null;
    private CloudPosition mSingleLocation, mNavLocation;
    private Context context;
    /**
     * Created on the first call. The second null check under the lock keeps two threads that both
     * saw null from each making an instance.
     */
    public static CloudPositionLocMgr getInstance() {
        if (mManager == null)
            synchronized (CloudPositionLocMgr.class) {
                if (mManager == null) {
                    mManager = new CloudPositionLocMgr();
                }
            }
        return mManager;
    }

    private CloudPositionLocMgr() {
        context=LocationConfig.getContext();
    }

    public void initService() {
        CloudPosition.getInstance().initService();
    }

    public void startSingleLocation(OnDataChangeListener listener) {
        Common.println(TAG, "startSingleLocation");
        // Only the latest caller is kept. Each wrapper reads this field when a fix arrives, so
        // with two single requests pending, both wrappers report to the newer caller.
        this.mSingleDataListener = listener;
        mSingleLocation = CloudPosition.getInstance();
        mSingleLocation
                .startSingleLocation(new OnDataChangeListener() {

                    // These other callbacks are left empty because CloudPosition's handler calls
                    // only onLocationChanged.
                    @Override
                    public void onAngleChanged(float angle) {
                    }

                    @Override
                    public void onLocation(float x, float y) {
                    }

                    @Override
                    public void onLocationInertialChanged(float x,
                            float y) {
                    }

                    @Override
                    public void onLocationChanged(
                            LocationEnum.LocationStatus status, LocInfo loc) {
                        // Runs on the main thread from CloudPosition's handler. The stop removes
                        // the last-added single-mode entry, which can be another pending wrapper
                        // rather than this one.
                        Common.println(TAG,
                                "startSingleLocation" + loc);
                        mSingleDataListener.onLocationChanged(status,
                                loc);
                        // 单次定位拿到结果后即停止
                        if (mSingleLocation != null)
                            mSingleLocation.stopSingleLocation();

                    }

                    @Override
                    public void onScanBeaconList(List<LocBeaconInfo> mEnableBeaconInfoList,
                            String location) {
                    }

                    @Override
                    public void onScanAPList(List<ApInfo> mScanAP,
                            String location) {
                    }

                    @Override
                    public void onDontCorrectingInertialChanged(
                            float x, float y) {
                    }
                });
    }

    /**
     * Does nothing before the first startSingleLocation. After that, it removes the most recently
     * added single-mode listener.
     */
    public void stopSingleLocation() {
        Common.println(TAG, "stopSingleLocation");
        if (mSingleLocation != null)
            mSingleLocation.stopSingleLocation();

    }

    public void startNavLocation(OnDataChangeListener listener) {
        Common.println(TAG, "startNavLocation");
        mNavLocation = CloudPosition.getInstance();
        // The caller's listener gets every fix until stopNavLocation removes it, or until a later
        // nav listener's removal leaves it last.
        mNavLocation.startNavLocation(listener);
    }

    public void stopNavLocation() {
        Common.println(TAG, "stopNavLocation");
        if (mNavLocation != null) {
            mNavLocation.stopNavLocation();
        }
    }

    public void destroyServer() {
        // Tears down the shared SDK manager used by both modes.
        CloudPosition.getInstance().destroyServer();
    }

}
