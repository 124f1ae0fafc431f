/*
 * Starts MainActivity each time the broadcast arrives, passing on any extras from the broadcast
 * intent.
 */
package com.zalnetec.shdyc.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zalnetec.shdyc.MainActivity;

public class StartMainActivityReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle b = intent.getExtras();

		Intent in = new Intent(context, MainActivity.class);
		in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// NEW_TASK is needed because the receiver's context is not an activity.
		in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (b != null) in.putExtras(b);

		// 发送给主Activity
		context.startActivity(in);
	}

}
