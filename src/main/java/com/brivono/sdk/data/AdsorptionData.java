/*
 * Loads per-floor path points for path matching for the configured mid. getPathInfo first parses a
 * cached JSON file if one exists, and then always requests the same file from the server. Each
 * non-empty response is parsed and written back over the cache. Parsing runs on a new thread and
 * passes a map from floor ID to AbsorptionInfo to the listener last given to getPathInfo. That
 * listener can therefore be called twice, once for the cache and once for the fresh data, and it
 * is called off the main thread.
 */
package com.brivono.sdk.data;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garravio.brinotra.location.adsorption.Absorption;
import com.garravio.brinotra.location.bean.AbsorptionInfo;
import com.brivono.sdk.config.BrinotraLocationConfig;
import com.brivono.sdk.util.Common;
import com.brivono.sdk.util.FileUtils;
import com.brivono.sdk.util.WebAPI;

import java.io.File;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/** 吸附数据
 *
 * 
 *
 */
public class AdsorptionData {
	private static final String TAG = AdsorptionData.class.getSimpleName();
	private AdsorptionDataListener mListener;
	private static AdsorptionData mInstance;
	private Context context;
	
	public static AdsorptionData getInstance(){
		synchronized(AdsorptionData.class){
			if(mInstance == null) mInstance = new AdsorptionData();
			return mInstance;
		}
	}	
	
	
	/**
	 * Copies the Context from BrinotraLocationConfig once. A later setContext does not reach this
	 * instance.
	 */
	public AdsorptionData(){
		context = BrinotraLocationConfig.getContext();
	}
	
	/**
	 * 获取吸附点数据
	 */
	public void init(AdsorptionDataListener listener){
		getPathInfo(listener);
	}
	
	
	public void getPathInfo(AdsorptionDataListener listener){
		Common.println(TAG, "getPathInfo");
		// This field is shared with the parse threads, so a later call also redirects parses that
		// are still pending.
		mListener = listener;
		// For example, mid "12" gives getAbsorbPath() + "12_absorbPath.json". The network save
		// writes to this same path.
		String absorbPath = FileUtils.getAbsorbPath() + BrinotraLocationConfig.getMid() + "_absorbPath.json";
		File f = new File(absorbPath);
		Common.println(TAG, "f.exists():"+f.exists());
		if(f.exists()){			
			new FileUtils().readFileInBytes(absorbPath, new FileUtils.ReadListener() {				
				@Override
				public void onRead(byte[] bytes) {
					// Null bytes are treated as empty, so parsing is skipped but the download
					// still runs.
					String json = bytes == null ? "" : new String(bytes);
					if(!TextUtils.isEmpty(json)){
						Common.println(TAG, "路径数据读取完成");
						parseJson(json);
					}					
					// Runs whether or not the cache parsed, so cached data is delivered first and
					// then refreshed.
					requestAbsorbData();
				}
			});		
		}else{
			requestAbsorbData();
		}
	}
	
	
	/**
	 * 请求网络数据文件
	 */
	private void requestAbsorbData(){
		HashMap<String, String> params = new HashMap<String, String>();
		// The server file has the same name as the cache file, under backup/lydw/absorbPath/.
		String path = com.garravio.brinotra.util.Constant.getApi() + "backup/lydw/absorbPath/" + BrinotraLocationConfig.getMid() +"_absorbPath.json";
		WebAPI.getInstance(context).requestGet(path, params, new Response.Listener<String>() {
			@Override
			public void onResponse(String res) {				
				// An empty response leaves the existing cache untouched. Parsing starts before the
				// file is saved.
				if(!TextUtils.isEmpty(res)){
					parseJson(res);
					String name = FileUtils.getAbsorbPath() + BrinotraLocationConfig.getMid() +"_absorbPath.json";
					File f = new File(name);
					new FileUtils().saveFile(f, res);
					Common.println(TAG, "路径数据保存完成");
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError err) {
				// Failure is only logged. The listener is not called, so the cached result, if
				// any, is the only delivery.
				Common.println(TAG, "Request bt config data failed...");				
			}
		});
		
	}
	

	/**
	 * 解析JSON
	 * @param jsonStr
	 */
	private void parseJson(final String jsonStr) {		
		// The listener callback runs on this new thread, not on the caller's thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				HashMap<Integer, AbsorptionInfo> absorbPointsMap = new HashMap<Integer, AbsorptionInfo>();
				try {
					JSONObject jsonObject = new JSONObject(jsonStr);
					// If "pathMatcher" is missing, getBoolean throws and the catch below
					// suppresses the callback. If it is false, no callback happens either.
					boolean isPathMatching = jsonObject.getBoolean("pathMatcher");
					if(isPathMatching){
						JSONArray dataJsonArray = jsonObject.getJSONArray("pathPoints");
						int length = dataJsonArray.length();
						for(int i=0; i<length; i++ )
						{
							JSONObject itemJsonObj = dataJsonArray.getJSONObject(i);
							// A missing floorID becomes 0. A repeated floor ID overwrites the
							// earlier entry in the map.
							int floorId = itemJsonObj.optInt("floorID", 0);
							// A missing "floorPath" gives null here. The resulting exception
							// aborts the whole parse, so no floors are delivered.
							JSONArray floorPathArr = itemJsonObj.optJSONArray("floorPath");
							int fpLength = floorPathArr.length();
							// Rows start at (0,0). A point whose array does not hold exactly two
							// values stays (0,0).
							double[][] pathPoint = new double[fpLength][2];
							for(int j=0; j<fpLength; j++ ){								
								JSONArray dataArr = floorPathArr.getJSONArray(j);
								int lengthZ = dataArr.length();
								if(lengthZ == 2){
									double x = dataArr.getDouble(0);
									double y = dataArr.getDouble(1);
									// The cast to float narrows precision before the value is
									// stored as a double.
									pathPoint[j][0] = (float) x;
									pathPoint[j][1] = (float) y;
								}
							}
							// The array returned by Absorption.sortPathPoints, not the parsed
							// order, is what gets stored.
							double[][] sortedPoints = Absorption.sortPathPoints(pathPoint);
							AbsorptionInfo locFloorPositionResult = new AbsorptionInfo();
							locFloorPositionResult.setPathMatching(isPathMatching);
							locFloorPositionResult.setFloorID(floorId);
							locFloorPositionResult.setFloorPath(sortedPoints);
							absorbPointsMap.put(floorId, locFloorPositionResult);
						}
						// The listener is still called with an empty map when "pathPoints" is
						// empty.
						if(mListener != null){
							Common.println(TAG, "absorbPointsMap:"+absorbPointsMap.size());
							mListener.onAdsorptionData(absorbPointsMap);
						}
					}else{
						return;
					}
				} catch (Exception e) {
					 e.printStackTrace(); 
				}
			}
		}).start();	
		
	}
	
	
	/**
	 * 数据监听器
	 *
	 * 
	 *
	 */
	public interface AdsorptionDataListener{
		public void onAdsorptionData(HashMap<Integer, AbsorptionInfo> absorbPointsMap);
	}
	
	
	
	
}
