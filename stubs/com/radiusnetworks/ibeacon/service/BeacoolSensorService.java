/*
 * Stand-in for BeacoolSensorService of the forked iBeacon library (com.radiusnetworks.ibeacon)
 * that the positioning vendor ships: a bound service talking by Messenger. A TEST message (3)
 * names the client (replyTo) and starts the compass; START_REFRESH (4) and PAUSE_REFRESH (5)
 * switch the position ticks on and off. On each compass reading it sends the client the heading
 * in degrees (ON_GET_ANGLE, 7) and, while refreshing and at most once per POLL_MS, a position
 * tick with that heading (ON_GET_POS_ATTR, 6), on which the SDK computes a position.
 */
package com.radiusnetworks.ibeacon.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.os.SystemClock;

public class BeacoolSensorService extends Service implements SensorEventListener {
	private static final int MSG_TEST = 3;
	private static final int MSG_START_REFRESH = 4;
	private static final int MSG_PAUSE_REFRESH = 5;
	private static final int MSG_ON_GET_POS_ATTR = 6;
	private static final int MSG_ON_GET_ANGLE = 7;
	private static final long POLL_MS = 1000;

	private Messenger client;
	private boolean refreshing = false;
	private long lastPoll = 0;

	private final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_TEST) {
				client = msg.replyTo;
				SensorManager sm = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
				sm.registerListener(BeacoolSensorService.this, sm.getDefaultSensor(Sensor.TYPE_ORIENTATION),
						SensorManager.SENSOR_DELAY_UI);
			} else if (msg.what == MSG_START_REFRESH) {
				refreshing = true;
			} else if (msg.what == MSG_PAUSE_REFRESH) {
				refreshing = false;
			}
		}
	});

	@Override
	public IBinder onBind(Intent intent) {
		return messenger.getBinder();
	}

	@Override
	public void onDestroy() {
		((SensorManager) getSystemService(Context.SENSOR_SERVICE)).unregisterListener(this);
		super.onDestroy();
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		long now = SystemClock.uptimeMillis();
		send(MSG_ON_GET_ANGLE, event.values[0]);
		if (refreshing && now - lastPoll >= POLL_MS) {
			lastPoll = now;
			send(MSG_ON_GET_POS_ATTR, event.values[0]);
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	private void send(int what, float angle) {
		if (client == null) {
			return;
		}
		Message msg = Message.obtain(null, what);
		Bundle data = new Bundle();
		data.putFloat("angle", angle);
		msg.setData(data);
		try {
			client.send(msg);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
}
