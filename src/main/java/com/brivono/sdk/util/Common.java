package com.brivono.sdk.util;

import android.content.Context;
import android.widget.Toast;

import com.brivono.sdk.config.BrinotraLocationConfig;

/**
 * Debug-only output; both helpers do nothing unless BrinotraLocationConfig.isDebug() is true.
 */
public class Common {
	/**
	 * @Title: println
	 * @Description: 打印
	 * @param tag
	 *            标签
	 * @param msg
	 *            内容
	 * @return void
	 */
	public static void println(String tag, String msg) {
		if (BrinotraLocationConfig.isDebug()) {
			System.out.println(tag + ":" + msg);
		}
	}
	
	
	public static void Toast(Context context,String tag, String msg){
		if (BrinotraLocationConfig.isDebug()) {
			Toast.makeText(context, tag+":"+msg, Toast.LENGTH_LONG).show();
		}
	}

}
