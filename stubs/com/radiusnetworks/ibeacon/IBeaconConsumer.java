/*
 * Stand-in for the forked Radius Networks Android iBeacon Library (com.radiusnetworks.ibeacon):
 * the component that binds to the beacon manager.
 */
package com.radiusnetworks.ibeacon;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Message;

public interface IBeaconConsumer {
	void onIBeaconServiceConnect();

	void onReceiveBeaconMsg(Message msg);

	boolean bindService(Intent intent, ServiceConnection connection, int mode);

	void unbindService(ServiceConnection connection);

	Context getApplicationContext();
}
