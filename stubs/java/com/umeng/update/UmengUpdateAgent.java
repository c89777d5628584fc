// Stand-in for the Umeng update SDK (com.umeng.update): there is no update server for this app, so
// a check always answers "no update" (status 1) to the listener on the main thread; the settings
// are accepted and ignored.
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {
    private static final int STATUS_NO_UPDATE = 1;
    private static UmengUpdateListener updateListener;

    public static void setAppkey(String appkey) {
    }

    public static void setChannel(String channel) {
    }

    public static void setUpdateOnlyWifi(boolean onlyWifi) {
    }

    public static void setDeltaUpdate(boolean delta) {
    }

    public static void setUpdateAutoPopup(boolean autoPopup) {
    }

    public static void setRichNotification(boolean rich) {
    }

    public static void setUpdateUIStyle(int style) {
    }

    public static void setUpdateListener(UmengUpdateListener listener) {
        updateListener = listener;
    }

    public static void setDialogListener(UmengDialogButtonListener listener) {
    }

    public static void setDownloadListener(UmengDownloadListener listener) {
    }

    public static void forceUpdate(Context context) {
        final UmengUpdateListener listener = updateListener;
        if (listener == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onUpdateReturned(STATUS_NO_UPDATE, null);
            }
        });
    }

    /** Never reached: no check returns an update. */
    public static void showUpdateDialog(Context context, UpdateResponse response) {
    }
}
