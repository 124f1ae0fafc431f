/*
 * Loads the Bluetooth beacon configuration for the configured mid, first from a cached file and
 * then from the server. Each path resets the shared beacon map and key set, then parses on a
 * background thread. The parse fills floor heights, beacons keyed by "major:minor" and a set of
 * UUID+major strings, then hands these and rssiLowerLimit to the listener. A main-looper Handler
 * receives codes 0 to 3 for logging and a toast. For most mids the server wraps the payload in a
 * "d" field, while mids "145" and "1" fetch a raw file from a backup path.
 */
package com.brivono.sdk.data;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garravio.brinotra.location.bean.LocBeaconInfo;
import com.brivono.sdk.config.BrinotraLocationConfig;
import com.brivono.sdk.util.Common;
import com.brivono.sdk.util.Constant;
import com.brivono.sdk.util.FileUtils;
import com.brivono.sdk.util.WebAPI;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 蓝牙数据类
 *
 * 
 *
 */
public class BeaconsData {
	private static final String TAG = BeaconsData.class.getSimpleName();
	private Context context;
	private BeaconDataListener mListener;
	private static BeaconsData mInstance;
	
	//蓝牙数据
	public double mBh = 85.36;
	/**
	 * Replaced with a new map before each parse. The parse thread reads the field on each put, so
	 * it fills whichever map the field holds at that moment.
	 */
	private HashMap<String, LocBeaconInfo> mServerBeaconMap = null;//服务器蓝牙MAP
	private HashSet<String> mHashSet = null;//服务器蓝牙UUID+major集合
	/**
	 * Insertion-ordered and keyed by floor ID as a string. It is never cleared, so entries from
	 * earlier parses remain.
	 */
	public HashMap<String, Double> mFloorHeight = null;//楼层高度
	/**
	 * parseJSON sets this from "rssiLowerLimit", or 0 when that key is missing.
	 */
	private int rssiLowerLimit = 0;//服务器上面蓝牙最低强度
	
	public static BeaconsData getInstance(){
		synchronized(BeaconsData.class){
			if(mInstance == null) mInstance = new BeaconsData();
			return mInstance;
		}
	}	
	
	
	public BeaconsData(){
		context = BrinotraLocationConfig.getContext();
		mFloorHeight = new LinkedHashMap<String, Double>();
	}
	
	/**
	 * 获取蓝牙数据
	 */
	public void init(BeaconDataListener listener){
		getBeaconsInfo(listener);		
	}
	
	
	/**
	 * 获取蓝牙
	 */
	private void getBeaconsInfo(BeaconDataListener listener){
		Common.println(TAG, "getBeaconsInfo");
		mListener = listener;
		String btConfPath = FileUtils.getBtConfPath() + BrinotraLocationConfig.getMid() + "_bleConf.json";
		File f = new File(btConfPath);
		Common.println(TAG, "f.exists():"+f.exists());
		if(f.exists()){
			// Code 2 only logs that the cache exists. The Handler posts it to the main thread.
			mHandler.sendEmptyMessage(2);
			new FileUtils().readFileInBytes(btConfPath, new FileUtils.ReadListener() {				
				@Override
				public void onRead(byte[] bytes) {
					String json = bytes == null ? "" : new String(bytes);
					if(!TextUtils.isEmpty(json)){
						Common.println(TAG, "蓝牙数据读取完成");
						// New collections are created only when the cached text is non-empty.
						mServerBeaconMap = new HashMap<String, LocBeaconInfo>();
						mHashSet = new HashSet<String>();
						parseJSON(json);
					}					
					// The server is queried even after a successful cache read, so the listener
					// can fire twice.
					requestBeacon();
				}
			});		
		}else{
			mHandler.sendEmptyMessage(3);
			requestBeacon();
		}
		
	}
	
	
	
	/**
	 * 请求网络数据文件
	 */
	private void requestBeacon(){
		HashMap<String, String> params = new HashMap<String, String>();
		String url = Constant.getBeaconsUrl();
		// For these two mid values, the URL is replaced with a direct backup file path built from
		// mid.
		if(BrinotraLocationConfig.getMid().equals("145") ||
				BrinotraLocationConfig.getMid().equals("1")){
			url = com.garravio.brinotra.util.Constant.getApi() + "backup/lydw/bluetooth/"+BrinotraLocationConfig.getMid()+"_bleConf.json";
		}
		WebAPI.getInstance(context).requestGet(url, params, new Response.Listener<String>() {
			@Override
			public void onResponse(String res) {				
				if(!TextUtils.isEmpty(res)){
					try {
						// Even the backup payload must be a JSON object. Otherwise a JSONException
						// skips parsing, saving and the status message.
						JSONObject jsonObject = new JSONObject(res);	
						if(!BrinotraLocationConfig.getMid().equals("145") && 
								!BrinotraLocationConfig.getMid().equals("1")){	
							// For other mids, the payload is the string under "d". For example,
							// {"d":"{}"} returns here with no parse, no save and no message.
							res = jsonObject.optString("d");
							if(TextUtils.isEmpty(res) || "{}".equals(res)){
								return;
							}					
						}
						mServerBeaconMap = new HashMap<String, LocBeaconInfo>();
						mHashSet = new HashSet<String>();
						// Parsing is asynchronous, so the save and code 0 happen before parsing
						// finishes. The unwrapped text is saved, which is why getBeaconsInfo
						// passes the cached file straight to parseJSON.
						parseJSON(res);
						String name = FileUtils.getBtConfPath() + BrinotraLocationConfig.getMid() +"_bleConf.json";
						File f = new File(name);
						new FileUtils().saveFile(f, res);
						mHandler.sendEmptyMessage(0);
						Common.println(TAG, "蓝牙数据保存完成");
					} catch (JSONException e) {
						e.printStackTrace();
					}					
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError err) {
				// Code 1 only logs the failure. The listener is not called.
				mHandler.sendEmptyMessage(1);
				Common.println(TAG, "Request bt config data failed...");				
			}
		});
		
	}
	
	/**
	 * The main looper makes the toast for code 0 run on the UI thread, even though network and
	 * parse callbacks may arrive on other threads.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(android.os.Message msg) {
			if(msg.what == 0){
				msg.getData();
				Common.Toast(context, TAG, "蓝牙数据保存完成");
			}else if(msg.what == 1){
				Common.println(TAG, "获取蓝牙数据异常");
			}else if(msg.what == 2){
				Common.println(TAG, "蓝牙数据已经存在");
			}else if(msg.what == 3){
				Common.println(TAG, "不存在蓝牙数据去下载");
			}
			// Drops any queued messages with the same code, so repeated statuses are not handled
			// again.
			mHandler.removeMessages(msg.what);
		};
	};


	/**
	 * 解析JSON
	 * @param jsonStr
	 */
	private void parseJSON(final String jsonStr) {
		new Thread(new Runnable() {
		@Override
		public void run() {
			try {
				JSONObject json = new JSONObject(jsonStr);
				// A missing key gives "" from optString. Float.parseFloat then throws
				// NumberFormatException, which is caught, so no callback happens.
				float oneMeterRssiA = Float.parseFloat(json.optString("oneMeterRssiA"));
				float attenuationFactorN = Float.parseFloat(json.optString("attenuationFactorN"));
				rssiLowerLimit = json.optInt("rssiLowerLimit");
				int rssiFloorLimit = json.optInt("rssiFloorLimit");
				int mid = json.optInt("mallID");
				// "floor" is required. getJSONArray throws if it is missing, and the whole parse
				// stops.
				JSONArray jsonArray = json.getJSONArray("floor");
				int len = jsonArray.length(); //floor
				for(int i=0; i<len; i++){
					JSONObject j = jsonArray.getJSONObject(i);
					int fid = j.optInt("floorID");
					JSONArray arr = j.getJSONArray("bluetooth_group");
					double height = j.optDouble("y_length");
					// For example, floorID 3 is stored under "3". A missing y_length makes
					// optDouble return NaN.
					mFloorHeight.put(fid+"", height);
					int l = arr.length();
					for(int k=0; k<l; k++){
						JSONObject jo = arr.getJSONObject(k);
						jo.optString("bluetoothName");
						double beanconX = jo.optDouble("x", 0);
						double beanconY = jo.optDouble("y", 0);
						int mj = jo.optInt("major");
						int mi = jo.optInt("minor");
						int rssi = jo.optInt("rssiThreshold");
						String uuid = jo.getString("UUID");
			    		// For example, major 10 and minor 5 give "10:5". The UUID is not part of
			    		// the key, so beacons that differ only by UUID overwrite each other.
			    		String key = mj+":"+mi;
			    		LocBeaconInfo info = new LocBeaconInfo();
			    		info.setBeanconX(beanconX);
			    		info.setBeanconY(beanconY);
			    		info.setFid(fid);
			    		info.setMajor(mj);
			    		info.setMinor(mi);
			    		info.setRssi(rssi);
			    		info.setUuid(uuid);
			    		info.setAttenuationFactorN(attenuationFactorN);
			    		info.setOneMeterRssiA(oneMeterRssiA);
			    		info.setRssiFloorLimit(rssiFloorLimit);
			    		info.setRssiLowerLimit(rssiLowerLimit);
			    		info.setMid(mid);
			    		mServerBeaconMap.put(key, info);
			    		// The UUID and major are concatenated without a separator, for example
			    		// UUID "ab" with major 10 gives "ab10".
			    		mHashSet.add(uuid+mj);
					}
				}			
				if(mListener != null){
					// This call runs on the parse thread and receives the shared map and set
					// themselves.
					mListener.onBeaconData(rssiLowerLimit, mHashSet, mServerBeaconMap);
				}
			} catch (JSONException | NumberFormatException e) {
				e.printStackTrace();
			}
		}
		}).start();
	}
	
	/**
	 * Unboxing a missing entry throws NullPointerException, so fid must already have been stored
	 * by a parse.
	 */
	public double getFloorHeight(String fid){
		return mFloorHeight.get(fid);
	}
	
	
	/**
	 * 数据监听器
	 *
	 * 
	 *
	 */
	public interface BeaconDataListener{
		public void onBeaconData(int rssi, HashSet<String> hashSet, HashMap<String, LocBeaconInfo> map);
	}
	
}
