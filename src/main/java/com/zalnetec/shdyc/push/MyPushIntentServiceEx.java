/*
 * Turns nearby iBeacon sightings into status-bar notifications while running as the Umeng push
 * intent service. On creation, on Android versions above Jelly Bean MR1, it switches Bluetooth on
 * if needed and starts the beacon scanner, whose listener forwards each detection to a Handler.
 * The Handler posts the beacon's MAC and UUID to the server to get a shop id, then posts that id
 * again to fetch the shop activity. A successful second reply goes back to the same Handler, which
 * builds the notification.
 */
package com.zalnetec.shdyc.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.RemoteViews;

import com.garravio.bledetector.BluetoothPushManager;
import com.garravio.bledetector.IBeacon;
import com.garravio.bledetector.IBeaconDetectedListener;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.WebAPI;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zalnetec.shdyc.MainActivity;
import com.zalnetec.shdyc.R;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.IUmengUnregisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengBaseIntentService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyPushIntentServiceEx extends UmengBaseIntentService {
	
	/**
	 * Created in startBltPush; it stays null when beacons are unsupported, and then getPushMsg
	 * drops its replies.
	 */
	private Handler mHandler = null;
	private IBeaconDetectedListener mBeaconListener = null;
	/**
	 * Message codes: a raw beacon sighting, whose obj is the IBeacon, and a server reply ready to
	 * show, whose obj is the JSONObject.
	 */
	private static final int MSG_IBEACON_RECEVICED = 2001;
	private static final int MSG_IBEACON_NOTIFICATION = 2002;
	private PushAgent mPushAgent;
	/**
	 * Every beacon notification is posted with this one id, so each new one replaces the previous
	 * one in the status bar.
	 */
	private static int notifyId=1000;
	
	@Override
	public void onCreate() {
		super.onCreate();
		Common.println("服务启动 服务启动 服务启动 服务启动 服务启动 服务启动 服务启动");
		mPushAgent = PushAgent.getInstance(this);
		// Scanning starts only on API level 18 and up; isSupportBeacons also turns Bluetooth on as
		// a side effect.
		if (isSupportBeacons()) {	
			startBltPush();
		}
	}
	
	private void startBltPush() {
		// The Handler binds to the thread running onCreate, so detections from the scanner
		// listener are handled on that thread.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				JSONObject json;
				switch (msg.what) {
				case MSG_IBEACON_RECEVICED:
					IBeacon b = (IBeacon) msg.obj;
					Common.println("handler - b: " + b.getBluetoothAddress() + " == " + b.getRssi() + " == "
							+ b.getProximityUuid());
					beaconsNotification(b);
					break;
				case MSG_IBEACON_NOTIFICATION:
					json = (JSONObject) msg.obj;
					Common.println("xionghy - MSG_IBEACON_NOTIFICATION: " + json);
					createBeaconNotification(json);
					break;
				}
				super.handleMessage(msg);
			}	
		};
		
		// mHandler is assigned above, before this listener is registered, so it is non-null when
		// detections arrive.
		IBeaconDetectedListener mBeaconListener = new IBeaconDetectedListener() {
			@Override
			public void onDataReceived(IBeacon b) {		
				Common.println("xionghy-onDataReceived: " + b.getBluetoothAddress());
				Message msg = Message.obtain(mHandler);
				msg.what = MSG_IBEACON_RECEVICED;
				msg.obj = b;
				mHandler.sendMessage(msg);
			}
		};
		
		// Starts the scan thread, then registers the listener that receives its detections.
		BluetoothPushManager.getInstance(this).startBltLocThread();
		BluetoothPushManager.getInstance(this).setBeaconDetectedListener(mBeaconListener);
	}
	
	/**
	 * 判断系统版本是否支持iBeacon，支持时打开蓝牙
	 * @return 是否支持iBeacon
	 */
	private boolean isSupportBeacons() {
		// True for SDK_INT 18 and above, false for 17 and below.
		boolean isSupportBeacon = Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1 ? true : false;
		if (isSupportBeacon) {
			BluetoothAdapter mBlueAdapter = BluetoothAdapter.getDefaultAdapter();
			// A device without an adapter is left alone; enable() only requests the switch and
			// does not wait for Bluetooth to come on.
			if (mBlueAdapter != null && !mBlueAdapter.isEnabled()) {
				mBlueAdapter.enable();
			}
		}
		return isSupportBeacon;
	}
	
	/**
	 * First lookup: when the reply has m equal to 1, its sid goes to getPushMsg. Any other m, a
	 * missing m (read as -1), unparsable JSON or a network error ends the chain with only a log
	 * line.
	 */
	private void beaconsNotification(IBeacon beacon) {
		final String mac = beacon.getBluetoothAddress();
		final String uuid = beacon.getProximityUuid();
		Map<String, String> params = new HashMap<String, String>();
		params.put("mac", mac);
		params.put("uuid", uuid);
		WebAPI.getInstance(MyPushIntentServiceEx.this).requestPost(Constant.GET_SHOP_ACTIVITY_ID,
				params, new Response.Listener<String>() {
					@Override
					public void onResponse(String result) {
						Common.println("xionghy-getShopActivityId-result: "+result);
						try {
							JSONObject json = new JSONObject(result);
							int m = json.optInt("m", -1);
							if (m == 1) {
								String sid = json.optString("sid");
											getPushMsg(sid);
									
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError err) {
						Common.println("xionghy-getShopActivityId-error");
						err.printStackTrace();
					}
				});
	}
	
	/**
	 * Second lookup: the sid is sent under the key sids. A reply with m equal to 1 (a missing m
	 * reads as 0) goes whole to the Handler; anything else is only logged.
	 */
	private void getPushMsg(final String sid) {
		Map<String, String> p = new HashMap<String, String>();
		p.put("sids", sid);
		WebAPI.getInstance(MyPushIntentServiceEx.this).requestPostBle(
				Constant.GET_SHOP_ACTIVITY, p, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						JSONObject json;
						System.out.println("xionghy2015-bt-push: "+response);
						if (mHandler != null) {
							try {
								json = new JSONObject(response);
								int m = json.optInt("m", 0);
								if (m == 1) {
										// Message.obtain() gives a message with no target;
										// mHandler.sendMessage sets it.
										Message msg = Message.obtain();
										msg.what = MSG_IBEACON_NOTIFICATION;
										msg.obj = json;
										mHandler.sendMessage(msg);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						error.printStackTrace();
						Common.println("xionghy2015-bt-push -error: " + error.toString());
					}
				});
	}

	/**
	 * Static, so it is shared by every instance of the service and lives as long as the process.
	 */
	private static List<String> mNotifiedShopList = new ArrayList<String>();
	
	/**
	 * Returns false when sid is already in mNotifiedShopList and true otherwise; for example, any
	 * sid gives true while the list is empty.
	 */
	private boolean checkNotifyExist(String sid) {
		for (String s : mNotifiedShopList) {
			if (sid.equals(s)) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * 通知栏通知
	 */
	private void createBeaconNotification(JSONObject json) {
		// optString turns a missing title or content into an empty string. The full reply JSON
		// goes to MainActivity under beaconStr, with isBeacons set to true.
		Context context =getApplicationContext();
		NotificationManager notificationManager =(NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		String title = json.optString("title");
		String content = json.optString("content");
		Notification notification = new Notification(R.drawable.icon, title,System.currentTimeMillis());

		// The pattern starts with a delay, then alternates on and off: wait 1 s, vibrate 1 s,
		// pause 1 s, vibrate 1 s, pause 1 s.
		notification.vibrate = new long[] { 1000, 1000, 1000, 1000, 1000 };
		Bundle bundle = new Bundle();
		Intent i = new Intent(context, MainActivity.class);
		bundle.putBoolean("isBeacons", true);
		bundle.putString("beaconStr", json.toString());
		i.putExtras(bundle);
		// NEW_TASK is needed to start an activity from a service context; CLEAR_TOP brings an
		// existing MainActivity forward instead of stacking another.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and overwrites its
		// extras, so a tap delivers the latest beacon JSON.
		PendingIntent pendingIntent = PendingIntent.getActivity(context,0, i, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		notification.setLatestEventInfo(context, title, content,pendingIntent);
		// 自定义Notification的View (after setLatestEventInfo, which sets the standard one)
		notification.contentView = new RemoteViews(this.getPackageName(),R.layout.notification_view);
		notification.contentView.setTextViewText(R.id.notification_title,title);
		notification.contentView.setTextViewText(R.id.notification_text,content);
		notificationManager.notify(notifyId, notification);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onMessage(Context context, Intent intent) {
		// Message handling stays with the Umeng base class; this override only adds a log line.
		super.onMessage(context, intent);
		Common.println("onMessage:");
	}
	
	/**
	 * Bound to the thread that constructs the service; the register callback posts its log line
	 * onto it.
	 */
	public Handler handler = new Handler();
	public IUmengRegisterCallback mRegisterCallback = new IUmengRegisterCallback() {

		@Override
		public void onRegistered(String registrationId) {
			System.out.println("onRegistered");
			handler.post(new Runnable() {
	            @Override
	            public void run() {
	            	Common.println("mRegisterCallback");
	            }
	        });
		}
	};

	public IUmengUnregisterCallback mUnregisterCallback = new IUmengUnregisterCallback() {
	    @Override
	    public void onUnregistered(String registrationId) {
	    	handler.post(new Runnable() {
	            @Override
	            public void run() {
	            	
	            }});
	        }
	};
}
