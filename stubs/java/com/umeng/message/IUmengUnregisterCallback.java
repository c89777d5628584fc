// Stand-in for the Umeng push SDK (com.umeng.message): unregistration callback.
package com.umeng.message;

public interface IUmengUnregisterCallback {
    void onUnregistered(String registrationId);
}
