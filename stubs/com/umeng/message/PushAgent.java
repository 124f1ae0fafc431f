// Stand-in for the Umeng push SDK (com.umeng.message), which no registry serves. It registers the
// device with a token of its own (kept in the app's preferences, so it stays across starts),
// reports it to the registration callback, and delivers the messages given to deliver() to the
// push service class the app set.
package com.umeng.message;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class PushAgent {
    public static final String EXTRA_BODY = "body";
    private static PushAgent instance;

    private final Context context;
    private final SharedPreferences prefs;
    private Class<?> serviceClass;
    private boolean enabled;

    private PushAgent(Context context) {
        this.context = context.getApplicationContext();
        prefs = this.context.getSharedPreferences("umeng_push", Context.MODE_PRIVATE);
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent(context);
        }
        return instance;
    }

    public void onAppStart() {
        prefs.edit().putLong("last_start", System.currentTimeMillis()).apply();
    }

    public void enable(final IUmengRegisterCallback callback) {
        enabled = true;
        if (getRegistrationId() == null) {
            prefs.edit().putString("device_token", UUID.randomUUID().toString().replace("-", "")).apply();
        }
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onRegistered(getRegistrationId());
                }
            });
        }
    }

    public void setPushIntentServiceClass(Class<?> serviceClass) {
        this.serviceClass = serviceClass;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isRegistered() {
        return getRegistrationId() != null;
    }

    public String getRegistrationId() {
        return prefs.getString("device_token", null);
    }

    /** Hands a push message (its JSON body) to the app's push service; false when push is off. */
    public boolean deliver(String body) {
        if (!enabled || serviceClass == null) {
            return false;
        }
        context.startService(new Intent(context, serviceClass).putExtra(EXTRA_BODY, body));
        return true;
    }
}
