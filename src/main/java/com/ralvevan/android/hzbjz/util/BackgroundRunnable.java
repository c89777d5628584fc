/*
 * Runs after the delay scheduled by ForegroundMonitor.onPause, broadcasts the enter-background
 * action through the application context and logs under the monitor's tag.
 */
package com.ralvevan.android.hzbjz.util;

import android.content.Intent;
import android.util.Log;

import com.ralvevan.android.hzbjz.Hzb;

class BackgroundRunnable implements Runnable {
    final ForegroundMonitor owner;

    BackgroundRunnable(ForegroundMonitor obj) {
        this.owner = obj;
    }

    public void run() {
        Intent i = new Intent();
        i.setAction(ForegroundMonitor.ACTION_ENTER_BACKGROUND);
        Hzb.getContext().sendBroadcast(i);
        Log.d(ForegroundMonitor.TAG, "Hzb go to background...");
    }

}
