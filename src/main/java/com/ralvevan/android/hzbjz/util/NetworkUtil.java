package com.ralvevan.android.hzbjz.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ralvevan.android.hzbjz.Hzb;

/**
 * Network state of the device.
 */
public final class NetworkUtil {

    private NetworkUtil() {
    }

    /**
     * @return true when the active network is connected
     */
    public static boolean isConnected() {
        ConnectivityManager manager = (ConnectivityManager) Hzb.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
