package com.wellevia.sdk;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.wellevia.beaconlib.utils.WelleviaLocation;
import com.wellevia.cybertool.tool.BeaconFARequest;
import com.wellevia.cybertool.tool.BeaconRequestCallback;
import com.wellevia.jni.WelleviaJniHelper;
import com.radiusnetworks.ibeacon.IBeacon;
import com.radiusnetworks.ibeacon.IBeaconConsumer;
import com.radiusnetworks.ibeacon.IBeaconManager;
import com.radiusnetworks.ibeacon.MonitorNotifier;
import com.radiusnetworks.ibeacon.RangeNotifier;
import com.radiusnetworks.ibeacon.Region;
import com.radiusnetworks.ibeacon.service.BeacoolSensorService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

public class WelleviaSDKManager {
	
	public static final int 	MSG_SDK_SENSOR_TEST 				= 3;
	public static final int 	MSG_SDK_SENSOR_START_REFRESH_SENSOR = 4;
	public static final int 	MSG_SDK_SENSOR_PAUSE_REFRESH_SENSOR = 5;
	public static final int 	MSG_SDK_SENSOR_ON_GET_POS_ATTR 		= 6;
	public static final int 	MSG_SDK_SENSOR_ON_GET_ANGLE = 7;
	public static final int 	STATUS_SDK_WORK_GPS_NOT_OPEN = 1;
	public static final int 	STATUS_SDK_WORK_SERVER_CONN_TIMEOUT = 2;

	private static WelleviaSDKManager instance = null;
	private Context context;
	private WelleviaSDKListener sdkListener;
	
	private boolean canUse = true;
	private boolean working = false;
	
	private IBeaconManager beaconManager;
	private boolean beaconBound = false;
	private boolean sensorBound = false;
	
	private ReentrantLock rangeLock;
	private ReentrantLock locationLock;
	private ArrayList<IBeacon> rawBeacons;
	private ArrayList<BeaconInfo> scannedBeacons;
	private ArrayList<BeaconInfo> trackedBeacons;
	
	long lastCheckTime = 0;
	private ArrayList<BeaconInfo> uploadList;
	private ArrayList<BeaconInfo> cacheList;
	private ReentrantLock cacheLock;

	private Map<String, ArrayList<BeaconInfo>> regionBeaconMap;
	
	private Messenger replyMessenger;
	private Messenger sensorMessenger;
	
	private String appKey = "";
	private int customerId = -1;
	private Thread scanThread;
	private LocationManager locationManager;
	private WelleviaLocation currentLocation;

	private boolean running = true;
	
	private float accRate = -1;

	private WelleviaSDKManager(Context context, WelleviaSDKListener sdkListener) {
		this.context = context;
		this.sdkListener = sdkListener;
		
		System.loadLibrary("PosAlgoJni");
		
		//通过这句话获得了一个BeaconManager的实例
		beaconManager = IBeaconManager.getInstanceForApplication(context);
		beaconManager.setManager2SDKListener(managerListener);

		rangeLock = new ReentrantLock();
		rawBeacons = new ArrayList<IBeacon>();
		scannedBeacons = new ArrayList<BeaconInfo>();
		uploadList = new ArrayList<BeaconInfo>();
		cacheList = new ArrayList<BeaconInfo>();
		cacheLock = new ReentrantLock();
		locationLock = new ReentrantLock();
		replyMessenger = new Messenger(messageHandler);
		trackedBeacons = new ArrayList<BeaconInfo>();
		regionBeaconMap = new HashMap<String, ArrayList<BeaconInfo>>();
		
		// Keys are lowercased UUIDs of the five ranged regions; the range callback looks its list
		// up by region UUID, so any region added in startScanDevice needs an entry here as well.
		regionBeaconMap.put("AB8190D5-D11E-4941-ACC4-42F30510B408".toLowerCase(), new ArrayList<BeaconInfo>());
		regionBeaconMap.put("7C711E3C-E501-A373-1EC0-E4DCD5510C9F".toLowerCase(), new ArrayList<BeaconInfo>());
		regionBeaconMap.put("43B03DE1-16FD-4D27-9164-3A846E5C957E".toLowerCase(), new ArrayList<BeaconInfo>());
		regionBeaconMap.put("26E948D7-2871-42A5-B34C-267145E513AF".toLowerCase(), new ArrayList<BeaconInfo>());
		regionBeaconMap.put("FDA50693-A4E2-4FB1-AFCF-C6EB07647825".toLowerCase(), new ArrayList<BeaconInfo>());
	}
	
	/**
	 * @param context
	 * @return WelleviaSDKManager 的单例
	 */
	public static WelleviaSDKManager getSDKManager(Context context, WelleviaSDKListener sdkListener) {
		// The singleton check is not synchronized, and later calls ignore the new context and
		// listener until destroySDKManager clears the instance.
		if (instance == null) {
			instance = new WelleviaSDKManager(context, sdkListener);
		}
		
		return instance;
	}
	
	public void initSDK(int customerID, String app_key, int floor, float x, float y, float accRate) {
		appKey = app_key;
		customerId = customerID;
		this.accRate = accRate;
		
		// An empty key or a customer id of -1 marks the SDK unusable and nothing is bound or
		// started.
		if (appKey == null || appKey.length() <= 0 || customerId == -1) {
			setWorkStatus(-1);
		}
		else {
			//通过bind方法获取IBeaconConsumer服务，不然就获取不到数据
			beaconManager.bind(beaconConsumer);
			
			Intent intent = new Intent(context, BeacoolSensorService.class);
			context.bindService(intent, sensorConnection, Context.BIND_AUTO_CREATE);
			
			// Native positioning must be initialised with the starting floor and x/y before the
			// first poll result reaches CYWBeaconPositionPoll.
			WelleviaJniHelper.CYWBBPositionInit(0, floor, x, y, accRate);
			
			locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			Criteria criteria = new Criteria();
			criteria.setAccuracy(Criteria.ACCURACY_FINE);
			criteria.setAltitudeRequired(false);
			criteria.setBearingRequired(false);
			criteria.setCostAllowed(true);
			criteria.setPowerRequirement(Criteria.POWER_MEDIUM);
			String provider = locationManager.getBestProvider(criteria, true);
			// Location updates every 1000 ms with no minimum distance; the fixes only stamp
			// longitude and latitude onto scanned beacons. With every provider off there are none.
			if (provider != null) {
				locationManager.requestLocationUpdates(provider, 1000, 0, locationListener);
			}
			
			scanThread = new Thread(workerRunnable);
			scanThread.start();
		}
	}
	
	/**
	 * 开始扫描Beacon设备
	 */
	public void startScanDevice() {
		// The tracked list is cleared both before and after ranging restarts so that stale entries
		// do not carry miss counts into a new scan.
		trackedBeacons.clear();
		beaconManager.stopRangedRegion();
		Region region1 = new Region("Harbor", "AB8190D5-D11E-4941-ACC4-42F30510B408", null, null);
		Region region2 = new Region("Parkside", "7C711E3C-E501-A373-1EC0-E4DCD5510C9F", null, null);
		Region region3 = new Region("Mall", "43B03DE1-16FD-4D27-9164-3A846E5C957E", null, null);
		Region region4 = new Region("Retail", "26E948D7-2871-42A5-B34C-267145E513AF", null, null);
		Region region5 = new Region("WeChat", "FDA50693-A4E2-4FB1-AFCF-C6EB07647825", null, null);
		try {
			beaconManager.startRangingBeaconsInRegion(region1);
			beaconManager.startRangingBeaconsInRegion(region2);
			beaconManager.startRangingBeaconsInRegion(region3);
			beaconManager.startRangingBeaconsInRegion(region4);
			beaconManager.startRangingBeaconsInRegion(region5);
		} catch (RemoteException e1) {
			e1.printStackTrace();
		}
		trackedBeacons.clear();
		
		Message message = new Message();
		message.what = MSG_SDK_SENSOR_START_REFRESH_SENSOR;
		if (sensorMessenger != null) {
			try {
				sensorMessenger.send(message);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 删除SDK
	 */
	public void destroySDKManager() {
		running = false;
		
		if (beaconBound) {
			beaconManager.unBind(beaconConsumer);
		}
		
		if (sensorBound) {
			context.unbindService(sensorConnection);
		}
		
		// Clearing the instance lets getSDKManager build a new manager; the worker thread stops at
		// its next check of running.
		instance = null;
	}
	
	/**
	 * 停止刷新传感器
	 */
	public void pauseGetBeaconLocation() {
		Message message = new Message();
		message.what = MSG_SDK_SENSOR_PAUSE_REFRESH_SENSOR;
		if (sensorMessenger != null) {
			try {
				sensorMessenger.send(message);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Status below 0 also sets canUse to false, which stops the worker loop and the position
	 * handling; 0 only reads the flag; above 0 marks the key as accepted and restarts the upload
	 * timer.
	 */
	final synchronized boolean setWorkStatus(int status) {
		if (status < 0) {
			working = false;
			setCanUse(-1);
		}
		
		if (status > 0) {
			working = true;

			Date curDate = new Date(System.currentTimeMillis());
			lastCheckTime = curDate.getTime();
		}
		
		return working;
	}
	
	private synchronized boolean setCanUse(int flag) {
		if (flag < 0) {
			canUse = false;
		}
		
		if (flag > 0 ){
			canUse = true;
		}
		
		return canUse;
	}
	
	private Runnable workerRunnable = new Runnable() {
        @Override
        public void run() {
            // setCanUse(0) only reads the flag under the monitor; the loop ends on destroy or once
            // the key is rejected.
            while (running && setCanUse(0)) {
                try {
				    // Until the server accepts the key, the check is retried on every loop pass
				    // while a network is available. Result 701 disables the SDK permanently and
				    // ends this loop, and any other failure leaves it retrying.
				    if (setWorkStatus(0) == false) {
				    	if ( (((ConnectivityManager)context
								.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo() != null) 
								&& ((ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo().isAvailable() ) {
				    		SdkInitCheckRequest req = new SdkInitCheckRequest(
				    				new BeaconRequestCallback() {				
										@Override
										public void requestFinished(BeaconFARequest request) {
											SdkInitCheckRequest checkRequest = (SdkInitCheckRequest)request;
											if (checkRequest.result == 0) {
												setWorkStatus(1);
												
												Date curDate = new Date(System.currentTimeMillis());
												lastCheckTime = curDate.getTime();
											}
											else if (checkRequest.result == 701) {
												setWorkStatus(-1);
											}
										}
									}
									, appKey
									, customerId
									, context.getPackageName());
				    		// Requests run on their own threads so this loop keeps its 15 s
				    		// pacing; their callbacks write lastCheckTime and work status from
				    		// those threads.
				    		new Thread(req).start();
				    	}
				    }
		        	else {
		        		Date curDate = new Date(System.currentTimeMillis());
		        		// Once the key check has passed, recent beacon readings are uploaded at
		        		// most once every 300000 ms (five minutes), and only while a network is
		        		// active. The timer resets only on a successful upload, so a failing
		        		// upload is retried on each 15 s loop.
		        		if (curDate.getTime() - lastCheckTime >= 300000L ) {
		        			if ( (((ConnectivityManager)context
		    						.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo() != null) 
		    						&& ((ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo().isAvailable() ) {
				        		cacheLock.lock();
								uploadList.clear();
								
								//剔除重复
								boolean skiped = false;
								// Walks the cache newest first, so for each major/minor pair only
								// the most recent reading is kept.
								for (int i = (cacheList.size() - 1); i >= 0; i--) {
									BeaconInfo push = cacheList.get(i);
									skiped = false;
									for (BeaconInfo item : uploadList) {
										if (push.getMajorID() == item.getMajorID() 
												&& push.getMinorID() == item.getMinorID()) {
											skiped = true;
											break;
										}
									}
							
									//最多上传最近获取的BEACON的记录
									if (!skiped && uploadList.size() <= 30) {
										uploadList.add(push);
									}
								}
								cacheLock.unlock();
			        			
								cacheLock.lock();
								
								ArrayList<BeaconInfo> itemList = new ArrayList<BeaconInfo>();
								itemList.addAll(uploadList);
								final HashSet<BeaconInfo> taken = new HashSet<BeaconInfo>(cacheList);
								cacheLock.unlock();
								
								SdkBeaconUploadRequest req = new SdkBeaconUploadRequest(
					    				new BeaconRequestCallback() {
											@Override
											public void requestFinished(BeaconFARequest request) {
												SdkBeaconUploadRequest checkRequest = (SdkBeaconUploadRequest)request;
												if (checkRequest.result == 0) {
													Date curDate = new Date(System.currentTimeMillis());
													lastCheckTime = curDate.getTime();
													// the readings this upload covered are done with
													cacheLock.lock();
													cacheList.removeAll(taken);
													cacheLock.unlock();
												}
											}
										}
										, appKey
										, customerId
										, itemList);
					    		new Thread(req).start();
		        			}
	        			}
			        }
					
					Thread.sleep(15000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
            }
		}
	};
	
	@SuppressLint("HandlerLeak")
	private Handler messageHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
    		switch (msg.what) {
			case MSG_SDK_SENSOR_ON_GET_POS_ATTR:
				Bundle bundle = msg.getData();
				float direction = bundle.getFloat("angle");
				if(setCanUse(0)){
					Log.d("----->", "Enter doGetPosJni");
	                cacheLock.lock();
	                scannedBeacons.clear();
	                // The per-region lists are merged in a fixed order while holding cacheLock,
	                // the same lock the range callback holds while it rewrites those lists.
	                ArrayList<BeaconInfo> itemList1 = regionBeaconMap.get("AB8190D5-D11E-4941-ACC4-42F30510B408".toLowerCase());
	                scannedBeacons.addAll(itemList1);
	                
	                ArrayList<BeaconInfo> itemList2 = regionBeaconMap.get("7C711E3C-E501-A373-1EC0-E4DCD5510C9F".toLowerCase());
	                scannedBeacons.addAll(itemList2);
	                
	                ArrayList<BeaconInfo> itemList3 = regionBeaconMap.get("43B03DE1-16FD-4D27-9164-3A846E5C957E".toLowerCase());
	                scannedBeacons.addAll(itemList3);
	                
	                ArrayList<BeaconInfo> itemList4 = regionBeaconMap.get("26E948D7-2871-42A5-B34C-267145E513AF".toLowerCase());
	                scannedBeacons.addAll(itemList4);
	                
	                ArrayList<BeaconInfo> itemList5 = regionBeaconMap.get("FDA50693-A4E2-4FB1-AFCF-C6EB07647825".toLowerCase());
	                scannedBeacons.addAll(itemList5);
	                Log.d("----->", "doGetPos---> list.size=" + scannedBeacons.size());
	                
	                for (BeaconInfo bi : scannedBeacons) {
	                	Log.e("----->", "doGetPos Dev--->" + Integer.toHexString(bi.getMajorID()) + " " + Integer.toHexString(bi.getMinorID()));
	                }
		        
	                if (scannedBeacons != null) {
		                rangeLock.lock();
		                
		                // Every tracked beacon first has its miss count raised by one; a matching
		                // scanned beacon then resets it to 0, so after this pass the count equals
		                // the number of polls since it was last seen.
		                if (!trackedBeacons.isEmpty()) {
		                	//must loadSize++
		                	for(BeaconInfo beacon : trackedBeacons) {
		                		beacon.setLoadCount(beacon.getLoadCount() + 1);
		                	}
		                	
	                		for (BeaconInfo scannedBeacon : scannedBeacons) {
		                		for (BeaconInfo trackedBeacon : trackedBeacons) {
		                			// Matching uses the minor ID alone, so two beacons with the
		                			// same minor but different major or region are merged into one
		                			// tracked entry.
		                			if (trackedBeacon.getMinorID() == scannedBeacon.getMinorID()) {
		                				trackedBeacon.setRssi((scannedBeacon.getRssi()));
		                				trackedBeacon.setAccuracy(scannedBeacon.getAccuracy());
		                				trackedBeacon.setLoadCount(0);
		                				scannedBeacon.markMatched();
		                				break;
		                			}
		                		}
		                	}
		                	
		                	ArrayList<BeaconInfo> itemList = new ArrayList<BeaconInfo>();
		                	for (BeaconInfo scannedBeacon : scannedBeacons) {
		                		if (!scannedBeacon.isMatched() ) {
		                			scannedBeacon.setLoadCount(0);
		                			itemList.add(scannedBeacon);
		                		}
		                	}

		                 	if (!itemList.isEmpty()) {
		                 		trackedBeacons.addAll(itemList);
		                 	}
		                	
		                 	//定位时，Beacon关联的load次数加1，删除长时间Alive的Beacon对象
		                	itemList.clear();
		                	for (BeaconInfo trackedBeacon : trackedBeacons) {
		                		// A beacon missing for more than four consecutive polls is dropped
		                		// from tracking.
		                		if (trackedBeacon.getLoadCount() > 4) {
		                			itemList.add(trackedBeacon);
		                		}
		                	}
		                	
		                	if (!itemList.isEmpty()) {
		                		trackedBeacons.removeAll(itemList);
		                	}
		                }
		                else {
		                	// On the first poll, or after every beacon has aged out, all scanned
		                	// beacons are taken as tracked without the miss-count pass.
		                	trackedBeacons.addAll(scannedBeacons);
		                }
		                
		                
		                //按信号强度排序
		                Collections.sort(trackedBeacons, rssiComparator);

						// The tracked list is read below after this unlock, so it stays consistent
						// only because cacheLock is still held until the end of the handler.
						rangeLock.unlock();
						// Only the ten strongest beacons after sorting are passed to the native
						// positioning call; len is 0 when nothing is tracked, and the native call
						// still runs with empty arrays.
						int len = trackedBeacons.size() > 10 ? 10 : trackedBeacons.size();
		                
		                short [] major = new short[len];
		                short [] minor = new short[len];
		                float [] rssi = new float[len];
		                float [] distance = new float[len];
		                float [] posX = new float[len];
		                float [] posY = new float[len];
		                int [] floor = new int[len];

		                StringBuffer sb = new StringBuffer("doGetPosJni---> Start len=" + len + "\n");
		                for (int i = 0; i < len; i++) {
		                	BeaconInfo info = trackedBeacons.get(i);
		                	// Major and minor are narrowed to short for the native call, so values
		                	// above 32767 arrive there as negative numbers.
		                	major[i] = (short)info.getMajorID();
		       
		                	minor[i] = (short)info.getMinorID();
		                	
		                	//按未扫描到的次数降低信号强度
		                	float _rssi = info.getRssi();
		                	// Signal is penalised by how many consecutive position polls a tracked
		                	// beacon has missed: 0 for one miss, 3, 8 and 13 for two to four
		                	// misses. Count 0 (seen this poll) and counts above 4 are not reduced,
		                	// and counts above 4 are removed before this point.
		                	if (info.getLoadCount() == 1) {
		                		_rssi -= 0.0f;
		                	}
		                	else if (info.getLoadCount() == 2) {
		                		_rssi -= 3.0f;
		                	}
		                	else if (info.getLoadCount() == 3) {
		                		_rssi -= 8.0f;
		                	}
		                	else if (info.getLoadCount() == 4) {
		                		_rssi -= 13.0f;
		                	}
		                	rssi[i] = _rssi;
		                	
		                	//由信号强度估算距离
		                	distance[i] = (float)Math.pow(10, (-60.0f - _rssi) / 24.0);

		                	posX[i] = (float) (info.getX());
		                	posY[i] = (float) (info.getY());
		                	floor[i] = info.getFloor();
  
		                	sb.append("\tdistance[" + i + "]= " + distance[i] + " rssi[" + i + "]=" + rssi[i] + " major[" + i + "]=" + major[i] + " minor[" + i + "]=" + minor[i] + " floor[" + i + "]=" + floor[i] + "\n") ;
		                }
		                Log.d("TEST", sb.toString());
		                
		                int retcode = WelleviaJniHelper.CYWBeaconPositionPoll(0, len, major, minor, rssi, distance, posX, posY, floor, direction);
		                if (retcode == 0) {
		                	int _floor = WelleviaJniHelper.CYWGetFloorOut(0);
		                	float xPos = WelleviaJniHelper.CYWGetPosXOut(0);
		                	float yPos = WelleviaJniHelper.CYWGetPosYOut(0);
		                	sdkListener.onCalculatePosition(_floor, xPos, yPos, direction);
		                }
	                }
	                
	                cacheLock.unlock();
				}
				
				break;
			case MSG_SDK_SENSOR_ON_GET_ANGLE:
				Bundle bundle1 = msg.getData();
				float direction1 = bundle1.getFloat("angle");
				sdkListener.onGetAngle(direction1);
				
				break;
			
			default:
				super.handleMessage(msg);
				break;
			}
    	}
	};
	
	private ServiceConnection sensorConnection = new ServiceConnection() {		
		@Override
		public void onServiceDisconnected(ComponentName arg0) {
		}
		
		@Override
		public void onServiceConnected(ComponentName arg0, IBinder arg1) {
			sensorBound = true;
			sensorMessenger = new Messenger(arg1);
			Message message = new Message();
			message.replyTo = replyMessenger;
			message.what = MSG_SDK_SENSOR_TEST;
			Bundle bundle = new Bundle();
			
			// The rate sent to the sensor service is clamped to 0.5–1.5: 0.2 becomes 0.5 and 2.0
			// becomes 1.5. The unclamped value was already passed to native init.
			if (accRate < 0.5f) {
				accRate = 0.5f;
			}
			
			if (accRate > 1.5f) {
				accRate = 1.5f;
			}
			
			bundle.putFloat("acc_rate", accRate);
			message.setData(bundle);
			try {
				sensorMessenger.send(message);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	};
	
	private IBeaconConsumer beaconConsumer = new IBeaconConsumer() {
		public Context getApplicationContext() {
			return context.getApplicationContext();
		}
		
		@Override
		public void onIBeaconServiceConnect() {
			beaconBound = true;
			
			beaconManager.setRangeNotifier(new RangeNotifier() {
				@Override
				public void didRangeBeaconsInRegion(Collection<IBeacon> beacons, Region region) {
					if (setCanUse(0)) {
						cacheLock.lock();
						rawBeacons.clear();
						rawBeacons.addAll(beacons);
						
						// The lookup relies on the ranging region's UUID being lowercase to match
						// the map keys; each callback replaces that region's list with this scan,
						// while cacheList keeps each reading until an upload has taken it.
						ArrayList<BeaconInfo> itemList = regionBeaconMap.get(region.getProximityUuid());
						itemList.clear();
						
						Date curDate = new Date(System.currentTimeMillis());
		                
						for (IBeacon ibeacon : beacons) {
			                    BeaconInfo newInfo = new BeaconInfo(ibeacon.getMajor(), ibeacon.getMinor(), ibeacon.getRssi(), ibeacon.getAccuracy());
			                    // The listener may alter or replace each reading; returning null
			                    // drops that beacon from both positioning and upload.
			                    newInfo = sdkListener.onBLEDeviceScaned(newInfo);
			                    if (newInfo != null) {
			                    	// Scan time is stored in whole seconds since the epoch.
			                    	newInfo.setScanTime((int)(curDate.getTime() / 1000));
							        locationLock.lock();
							        if (currentLocation != null) {
							        	newInfo.setLongitude(currentLocation.getmLocation().getLongitude());
								        newInfo.setLatitude(currentLocation.getmLocation().getLatitude());
							        }
							        locationLock.unlock();
							        
			                		itemList.add(newInfo);
			                		cacheList.add(newInfo);
			                	}
						}
						
						cacheLock.unlock();
					}
				}
			});
			
			beaconManager.setMonitorNotifier(new MonitorNotifier() {
				@Override
				public void didExitRegion(Region region) {
					if (region != null ) {
						try {
							beaconManager.stopRangingBeaconsInRegion(region);
						} catch (RemoteException e) {
							e.printStackTrace();
						}
						finally {
							beaconManager.startMonitoringOtherBeaconsInRegion(region.getMajor());
						}
					}
				}
				
				@Override
				public void didEnterRegion(Region region) {
				}
				
				@Override
				public void didDetermineStateForRegion(int status, Region region) {
					// Status 1 is the state for which ranging of the region is started and
					// monitoring of other beacons is stopped; didExitRegion reverses this.
					if (status == MonitorNotifier.INSIDE) {
						if (region != null) {
							try {
								beaconManager.startGetBeaconDataByRegion(region.getMajor());
								beaconManager.stopMonitoringOtherBeaconsInRegion(region.getMajor());
								beaconManager.startRangingBeaconsInRegion(region);
							}  catch (RemoteException e) {
								e.printStackTrace();
							}
						}
					}
				}
			});
			
			//通知回调 
			sdkListener.onWelleviaSDKManagerReady();
		}
		
		@Override
		public void onReceiveBeaconMsg(Message beaconMsg) {
		}
		
		@Override
		public boolean bindService(Intent arg0, ServiceConnection arg1, int arg2) {
			return context.bindService(arg0, arg1, arg2);
		}
		
		@Override
		public void unbindService(ServiceConnection connection) {
			context.unbindService(connection);
		}
	};
	
	private LocationListener locationListener = new LocationListener() {
		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
		
		@Override
		public void onProviderEnabled(String provider) {
			
		}
		
		@Override
		public void onProviderDisabled(String provider) {
			
		}
		
		@Override
		public void onLocationChanged(Location location) {
			locationLock.lock();
			if (locationManager != null) {
				currentLocation = new WelleviaLocation(location);
			}
			
			// Updates are unsubscribed on the first fix that arrives after destroy or after the
			// key is rejected.
			if (!running || !canUse) {
				locationManager.removeUpdates(locationListener);
			}
			
			locationLock.unlock();
		}
	};
	
	private IBeaconManager.Manager2SDKListener managerListener = new IBeaconManager.Manager2SDKListener() {	
		@Override
		public void onManagerWorkStatus(int status) {
			sdkListener.onSDKWorkStatus(status);
		}
	};
	
	private Comparator<BeaconInfo> rssiComparator = new Comparator() {
		@Override
		public int compare(Object o1, Object o2) {
			BeaconInfo eo1 = (BeaconInfo)o1;
			BeaconInfo eo2 = (BeaconInfo)o2;
			// Orders by descending RSSI: -50 sorts before -70.
			return (eo1.getRssi() > eo2.getRssi()) ? -1 : ((eo1.getRssi() == eo2.getRssi()) ? 0 : 1);
		}
	};
	
	public static interface WelleviaSDKListener {
		public void onSDKWorkStatus(int status);
		public BeaconInfo onBLEDeviceScaned(BeaconInfo beacon);
		public void onCalculatePosition(int floor, float xPos, float yPos, float direction);
		public void onGetAngle(float direction);
		public void onWelleviaSDKManagerReady();
	}
}
