// Stand-in for the Baidu push SDK's service (com.baidu.android.pushservice), which no registry
// serves. The app only names it; the Baidu push messages reach the app as the broadcasts that
// receiver.ShdycPushMessageReceiver handles.
package com.baidu.android.pushservice;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PushService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
