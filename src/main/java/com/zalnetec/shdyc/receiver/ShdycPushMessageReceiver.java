/*
 * Routes boot completion and Baidu push broadcasts. After boot it starts the Baidu PushService,
 * message and receive actions go to BaiduPushUtil, and a notification click opens MainActivity.
 * Any other action is ignored.
 */
package com.zalnetec.shdyc.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.garravio.brinotra.util.BaiduPushUtil;
import com.baidu.android.pushservice.PushService;
import com.zalnetec.shdyc.MainActivity;

public class ShdycPushMessageReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		
		if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
			// Starts the push service as soon as the device has finished booting.
			context.startService(new Intent(context, PushService.class));
		} else if (intent.getAction().equals(
				"com.baidu.android.pushservice.action.MESSAGE")) {
			new BaiduPushUtil().actionMessage(intent, context);
		} else if (intent.getAction().equals(
				"com.baidu.android.pushservice.action.RECEIVE")) {
			new BaiduPushUtil().actionReceiver(intent, context);
		} else if (intent.getAction().equals(
				"com.baidu.android.pushservice.action.notification.CLICK")) {
			actionReceiverNotificationClick(intent, context);
		}
	}

	// 接收通知点击的后续操作
	public void actionReceiverNotificationClick(Intent intent,
			Context context) {
		// Starting an activity from a receiver context requires FLAG_ACTIVITY_NEW_TASK; CLEAR_TOP
		// reuses an existing MainActivity instead of stacking a new one.
		Bundle bd = intent.getExtras();
		Intent i = new Intent(context, MainActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		// All extras of the clicked notification, if any, are passed on to MainActivity.
		if (bd != null) i.putExtras(bd);
		context.startActivity(i);
	}
}
