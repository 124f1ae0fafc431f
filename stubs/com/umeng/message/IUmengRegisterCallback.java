// Stand-in for the Umeng push SDK (com.umeng.message), which no registry serves: the callback
// PushAgent.enable calls once the device is registered.
package com.umeng.message;

public interface IUmengRegisterCallback {
    void onRegistered(String registrationId);
}
