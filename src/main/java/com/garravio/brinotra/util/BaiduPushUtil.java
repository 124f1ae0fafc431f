package com.garravio.brinotra.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;

/**
 * 百度推送的消息处理：透传消息显示为通知，点击通知发出百度推送的点击广播
 */
public class BaiduPushUtil {
	public static final String ACTION_CLICK = "com.baidu.android.pushservice.action.notification.CLICK";

	/** 透传消息 message_string: {title, description, custom_content} */
	public void actionMessage(Intent intent, Context context) {
		String message = intent.getStringExtra("message_string");
		Common.println("baidu push message: " + message);
		JSONObject json;
		try {
			// A null or non-JSON message is dropped here, so no notification appears.
			json = new JSONObject(message);
		} catch (Exception e) {
			return;
		}
		// setPackage keeps the click broadcast inside this app.
		Intent click = new Intent(ACTION_CLICK).setPackage(context.getPackageName());
		JSONObject custom = json.optJSONObject("custom_content");
		if (custom != null) {
			for (java.util.Iterator<String> it = custom.keys(); it.hasNext();) {
				String key = it.next();
				// Every custom_content value goes out as a string extra; a nested object arrives
				// as its JSON text.
				click.putExtra(key, custom.optString(key));
			}
		}
		// Request code 0 and the fixed notification id 2000 mean each new message replaces the
		// previous notification and its extras.
		PendingIntent pi = PendingIntent.getBroadcast(context, 0, click,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		Notification n = new Notification.Builder(context)
				.setSmallIcon(context.getApplicationInfo().icon)
				.setContentTitle(json.optString("title"))
				.setContentText(json.optString("description"))
				.setContentIntent(pi).setAutoCancel(true).build();
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(2000, n);
	}

	/** 方法调用结果（如绑定），只记日志 */
	public void actionReceiver(Intent intent, Context context) {
		byte[] content = intent.getByteArrayExtra("content");
		Common.println("baidu push " + intent.getStringExtra("method") + ": "
				+ (content == null ? "" : new String(content)));
	}
}
