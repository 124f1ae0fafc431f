/*
 * Connects the Wellevia beacon SDK to location listeners through one shared instance. The
 * constructor loads the beacon table and floor path data on a worker thread, and their callbacks
 * fill mBeaconInfoMap and mPathHashMap. initService must run before any start call, because it
 * creates mBeaconsSdkMgr. While scanning, onBLEDeviceScaned gives known beacons their floor
 * positions, and onCalculatePosition flips, snaps and stores each fix. It then posts LOCATION to a
 * main-thread handler, which hands the fix to every registered nav and single listener.
 */
package com.garravio.brinotra.location.cloudposition;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.garravio.brinotra.location.adsorption.Absorption;
import com.garravio.brinotra.location.bean.AbsorptionInfo;
import com.garravio.brinotra.location.bean.LocBeaconInfo;
import com.garravio.brinotra.location.bean.LocInfo;
import com.brivono.sdk.data.AdsorptionData;
import com.brivono.sdk.data.BeaconsData;
import com.garravio.brinotra.location.interfaces.OnDataChangeListener;
import com.garravio.brinotra.location.util.LocationConfig;
import com.garravio.brinotra.location.util.LocationEnum;
import com.garravio.brinotra.util.Common;
import com.wellevia.sdk.BeaconInfo;
import com.wellevia.sdk.WelleviaSDKManager;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 盲点模式
 * 
 */
public class CloudPosition {
    private final static String TAG = CloudPosition.class.getSimpleName();
    /**
     * These message codes also serve as the type argument of stop.
     */
    private static int NAV_STOP = 1;
    private static int SINGLE_STOP = 2;
    private static int LOCATION = 3;
    private static int CHECK_UUID = 4;
    private static CloudPosition mInstance;
    private WelleviaSDKManager mBeaconsSdkMgr = null;
    private WelleviaSDKManager.WelleviaSDKListener mBeaconsListener = null;
    /**
     * Null until BeaconsData reports. Until then every scanned beacon is rejected.
     */
    private HashMap<String, LocBeaconInfo> mBeaconInfoMap = null;
    private List<OnDataChangeListener> mNavListenerList = null;
    private List<OnDataChangeListener> mSingleListenerList = null;
    private Context context;
    private float mAngle = 0;
    private int mSdkStatus = 0;
    private BeaconsData mBeaconsData;
    /**
     * True between the first start call and the stop that empties both listener lists.
     */
    private boolean isStart = false;
    private OnDataChangeListener navListener;
    private OnDataChangeListener singleListener;

    private CloudPosition() {
        // Copy-on-write lists let the main-thread handler iterate a snapshot while worker threads
        // add or remove entries, without ConcurrentModificationException.
        mNavListenerList = new CopyOnWriteArrayList<OnDataChangeListener>();
        mSingleListenerList = new CopyOnWriteArrayList<OnDataChangeListener>();
        mBeaconsData = new BeaconsData();
        this.context = LocationConfig.getContext();
        mPathData = AdsorptionData.getInstance();
        mLocationInfo = new LocInfo();
        Common.println(TAG, "context:" + context);
        // The listener fields used here are assigned by field initializers, which Java runs before
        // this constructor body.
        getData();
    }

    private void getData() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                mBeaconsData.init(mBeaconDataListener);
                mPathData.init(mAdsorptionDataListener);
            }
        }).start();
    }

    public static CloudPosition getInstance() {
        // Locks CloudPositionLocMgr.class, the same monitor CloudPositionLocMgr.getInstance uses,
        // and tests for null inside the lock.
        synchronized (CloudPositionLocMgr.class) {
            if (mInstance == null) {
                mInstance = new CloudPosition();
            }
        }
        return mInstance;
    }

    /**
     * The handler is bound to the main looper, so listeners and toasts run on the UI thread. Field
     * initializers run before the constructor, so LocationConfig must already hold a context.
     */
    private Handler mHandler = new Handler(LocationConfig.getContext()
            .getMainLooper()) {
        public void handleMessage(Message msg) {
            // Each nav listener, then each single listener, receives the latest stored fix.
            if (msg.what == LOCATION) {
                for (OnDataChangeListener listener : mNavListenerList) {
                    listener.onLocationChanged(
                            LocationEnum.LocationStatus.LOCATION_OK,
                            mLocationInfo);
                    Common.println(TAG, "11111");
                }
                for (OnDataChangeListener listener : mSingleListenerList) {
                    listener.onLocationChanged(
                            LocationEnum.LocationStatus.LOCATION_OK,
                            mLocationInfo);
                    Common.println(TAG, "22222");
                }
            } else if (msg.what == CHECK_UUID) {
                if (msg.getData() != null) {
                    String key = msg.getData().getString("key");
                    if (mBeaconInfoMap != null) {
                        Common.Toast(
                                context,
                                TAG,
                                "handleMessage:"
                                        + mBeaconInfoMap.containsKey(key)
                                        + ":key:" + key);

                    }
                }
            } else if (msg.what == SINGLE_STOP) {
                stop(SINGLE_STOP);
            } else if (msg.what == NAV_STOP) {
                stop(NAV_STOP);
            }
            // Any still-queued messages with the same code are dropped, so several pending
            // LOCATION posts collapse into this one delivery.
            mHandler.removeMessages(msg.what);
        }

    };

    /**
     * Removes the most recently added listener of the chosen list, not a particular one. With nav
     * listeners [A, B], the first NAV_STOP removes B. The second removes A, and because both lists
     * are then empty, scanning pauses.
     */
    private synchronized void stop(int type) {
        Common.println(TAG, "stop:type:" + type);
        if (type == SINGLE_STOP) {
            if (mSingleListenerList != null && mSingleListenerList.size() > 0)
                mSingleListenerList.remove(mSingleListenerList.size() - 1);
        } else if (type == NAV_STOP) {
            if (mNavListenerList != null && mNavListenerList.size() > 0)
                mNavListenerList.remove(mNavListenerList.size() - 1);
        }
        if (mSingleListenerList.size() == 0 && mNavListenerList.size() == 0) {
            isStart = false;
            mBeaconsSdkMgr.pauseGetBeaconLocation();
        }
    }

    public void destroyServer() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                // Runs off the calling thread and releases the SDK manager.
                if (mBeaconsSdkMgr != null) {
                    mBeaconsSdkMgr.destroySDKManager();
                    mBeaconsSdkMgr = null;
                }
            }
        }).start();
    }

    public void startNavLocation(final OnDataChangeListener listener) {
        Common.println(TAG, "startNavLocation");
        this.navListener = listener;
        new Thread(new Runnable() {

            @Override
            public void run() {
                // The listener is added before the isStart check, so the first registration of
                // either kind starts the device scan.
                mNavListenerList.add(listener);
                if (!isStart) {
                    mBeaconsSdkMgr.startScanDevice();
                    isStart = true;
                }
            }
        }).start();
    }

    public void stopNavLocation() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                stop(NAV_STOP);

            }
        }).start();
    }

    public void startSingleLocation(final OnDataChangeListener listener) {
        this.singleListener = listener;
        new Thread(new Runnable() {

            @Override
            public void run() {
                // Mirrors startNavLocation for the single-mode list.
                mSingleListenerList.add(listener);
                if (!isStart) {
                    mBeaconsSdkMgr.startScanDevice();
                    isStart = true;
                }
            }
        }).start();
    }

    public void stopSingleLocation() {

        new Thread(new Runnable() {

            @Override
            public void run() {
                stop(SINGLE_STOP);
            }
        }).start();
    }

    public void initService() {
        Common.println(TAG, "initService");
        initBeaconsListener();
    }

    private void initBeaconsListener() {
        Common.println(TAG, "initBeaconsListener");
        // The SDK calls back into this listener for status, heading, computed positions and each
        // scanned device.
        mBeaconsListener = new WelleviaSDKManager.WelleviaSDKListener() {
            @Override
            public void onSDKWorkStatus(int data) {
                Common.Toast(context, TAG, "onSDKWorkStatus");
                Common.println(TAG, "onSDKWorkStatus");
                // The two statuses shown below also raise a toast.
                mSdkStatus = data;
                if (mSdkStatus == WelleviaSDKManager.STATUS_SDK_WORK_GPS_NOT_OPEN) {
                    Toast.makeText(context, "GPS NOT OPEN!", Toast.LENGTH_SHORT)
                            .show();

                } else if (mSdkStatus == WelleviaSDKManager.STATUS_SDK_WORK_SERVER_CONN_TIMEOUT) {
                    Toast.makeText(context, "WORK SERVER CONNECT TIMEOUT!",
                            Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onGetAngle(float direction) {
                mAngle = direction;

            }

            @Override
            public void onCalculatePosition(int fid, float x, float y,
                    float angle) {
                LocInfo loc = new LocInfo();
                loc.setX(x);
                // y 轴方向与楼层坐标相反，用楼层高度翻转
                loc.setY((float) (mBeaconsData.getFloorHeight("" + fid) - y));
                loc.setFid(fid);
                // Integer.parseInt throws NumberFormatException if LocationConfig.getMid is not a
                // decimal integer.
                loc.setMallID(Integer.parseInt(LocationConfig.getMid()));
                double f[] = new double[2];
                // Path snapping is skipped until AdsorptionData has reported, and the raw fix is
                // used instead.
                if (mPathHashMap != null) {
                    f = absorb(loc.getFid(), loc
                            .getX(), loc.getY());
                } else {
                    f[0] = (float) loc.getX();
                    f[1] = (float) loc.getY();
                }
                loc.setFid(loc.getFid());
                loc.setX(f[0]);
                loc.setY(f[1]);
                loc.setMallID(loc.getMallID());
                // The handler reads mLocationInfo when it delivers, so a newer fix stored before
                // then replaces this one.
                mLocationInfo = loc;
                mHandler.sendEmptyMessage(LOCATION);
            }

            @Override
            public BeaconInfo onBLEDeviceScaned(BeaconInfo beaconInfo) {
                // Returns the beacon filled in from the table only while scanning and only when
                // its key is known. Otherwise it returns null.
                if (isStart) {
                    // The key is major and minor apart, as the beacon table keys them: "1:23".
                    String key = beaconInfo.getMajorID() + ":"
                            + beaconInfo.getMinorID();
                    if (mBeaconInfoMap != null) {
                        if (mBeaconInfoMap.containsKey(key)) {
                            LocBeaconInfo i = mBeaconInfoMap.get(key);
                            beaconInfo.setFloor(i.getFid());
                            beaconInfo.setX(i.getBeanconX());
                            // The y value is flipped with the same floor-height rule that
                            // onCalculatePosition applies to results, so beacon positions and
                            // fixes share one axis convention.
                            beaconInfo.setY((mBeaconsData.getFloorHeight(""
                                    + i.getFid()) - i.getBeanconY()));
                            return beaconInfo;
                        }
                    }
                }
                return null;
            }

            @Override
            public void onWelleviaSDKManagerReady() {
                Common.println(TAG, "onWelleviaSDKManagerReady");
            }

        };
        mBeaconsSdkMgr = WelleviaSDKManager.getSDKManager(context,
                mBeaconsListener);
        mBeaconsSdkMgr.initSDK(LocationConfig.getCONSUMER_ID(),
                LocationConfig.getAPP_KEY(),
                0,
                (float) 4, (float) 6, 1);
    }
    /**
     * @Title: absorb 
     * @Params: floor,X,Y
     * @Description:吸附算法
     * @Return: double[] 
     */ 

    private double[] absorb(int floor, double X, double Y) {
        // Falls back to the raw (X, Y) when there is no floor path or the snapped point has a
        // coordinate <= 0. The float casts round that fallback to float precision.
        double pt[] = Absorption.getInstance().absorb(mPathHashMap, floor,
                new double[] { X, Y });
        double x, y;
        if (pt != null && pt[0] > 0 && pt[1] > 0) {
            x = (pt[0]);
            y = (pt[1]);
        } else {
            x = (float) X;
            y = (float) Y;
        }
        return new double[] { x, y };
    }

    /**
     * Null until AdsorptionData calls back. Each callback replaces the whole map reference.
     */
    private HashMap<Integer, AbsorptionInfo> mPathHashMap;
    AdsorptionData.AdsorptionDataListener mAdsorptionDataListener = new AdsorptionData.AdsorptionDataListener() {

        @Override
        public void onAdsorptionData(HashMap<Integer, AbsorptionInfo> mHashMap) {
            mPathHashMap = mHashMap;
        }

    };
    BeaconsData.BeaconDataListener mBeaconDataListener = new BeaconsData.BeaconDataListener() {

        @Override
        public void onBeaconData(int rssiLowerLimit, HashSet<String> mHashSet,
                HashMap<String, LocBeaconInfo> mHashMap) {
            // The full map replaces the previous one. rssiLowerLimit and mHashSet are not kept.
            mBeaconInfoMap = mHashMap;
        }

    };

    private AdsorptionData mPathData;
    private LocInfo mLocationInfo;

}
