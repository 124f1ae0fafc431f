/*
 * Holds process-wide static settings that the loaders read: the Context, the mid string used in
 * cache and download file names, an angle defaulting to -1, a debug flag and a mode string
 * defaulting to "0".
 */
package com.brivono.sdk.config;

import android.content.Context;

/** 定位SDK配置类
 * 
 *
 */
public final class BrinotraLocationConfig {
	/**
	 * Set this before the first AdsorptionData or BeaconsData getInstance call, because their
	 * constructors copy it only once.
	 */
	private static Context context;
	/**
	 * Defaults to empty. Both loaders append it to their file names, so set it before calling
	 * their init.
	 */
	private static String mid = "";//商场ID
	private static double angle = -1;//角度
	public static boolean isDebug = false;//调试模式	
	public static String mode = "0";//定位模式
	
	/**
	 * 判断是否是debug模式
	 * @return
	 */
	public static boolean isDebug(){
		return isDebug;
	}
	/**
	 * 设置是否是debug模式
	 * @param debug
	 */
	public static void setDebug(boolean debug){
		BrinotraLocationConfig.isDebug = debug;
	}
	
	public static Context getContext() {
		return context;
	}
	public static void setContext(Context context) {
		BrinotraLocationConfig.context = context;
	}
	public static String getMid() {
		return mid;
	}
	public static void setMid(String mid) {
		BrinotraLocationConfig.mid = mid;
	}
	public static double getAngle() {
		return angle;
	}
	public static void setMode(String mode){
		BrinotraLocationConfig.mode = mode;
	}
	public static void setAngle(double angle) {
		BrinotraLocationConfig.angle = angle;
	}

}
