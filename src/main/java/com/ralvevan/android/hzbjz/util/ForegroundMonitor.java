/*
 * Detects when the app goes to the background and when it returns, and announces each change by
 * broadcast. onPause records the time, saves it to preferences and schedules the background
 * broadcast after backgroundTimeout. onResume cancels that pending broadcast and announces
 * foreground only if the pause lasted longer than the timeout plus one second. getInstance loads
 * the saved pause time first, so the comparison can also use a pause recorded earlier.
 */
package com.ralvevan.android.hzbjz.util;

import android.content.Intent;
import android.util.Log;

import com.ralvevan.android.hzbjz.Hzb;

import java.util.Calendar;

public final class ForegroundMonitor {

    public static final String ACTION_ENTER_FOREGROUND = "hzb.action.enter.foreground";
    public static final String ACTION_ENTER_BACKGROUND = "hzb.action.enter.background";
    static final String TAG = ForegroundMonitor.class.getSimpleName();

    private static final ForegroundMonitor INSTANCE = new ForegroundMonitor();

    private long backgroundTimeout = 30 * 1000;
    private long lastPauseTime = 0;
    private boolean hasLoaded = false;
    /**
     * A single Runnable instance, so removeCallbacks in onResume can find and cancel the one
     * posted by onPause.
     */
    private Runnable backgroundTask = new BackgroundRunnable(this);

    /**
     * load cache 　data
     */
    private void loadLastPauseTimestamp() {
        if (!hasLoaded) {
            lastPauseTime = AppPreferences.getLastOnPauseTimestamp();
        }
    }

    public void onResume() {
        Hzb.mainHandler.removeCallbacks(backgroundTask);
        // Example: with the 30 s timeout, a pause of 31.5 s broadcasts foreground, but a pause of
        // exactly 31 s does not.
        if (Calendar.getInstance().getTimeInMillis() - lastPauseTime > backgroundTimeout
                + 1000) {
            Intent i = new Intent();
            i.setAction(ACTION_ENTER_FOREGROUND);
            Hzb.getContext().sendBroadcast(i);
            Log.d(TAG, "Hzb go to foreground...");
        }
    }

    public void onPause() {
        lastPauseTime = Calendar.getInstance().getTimeInMillis();
        Hzb.mainHandler.postDelayed(backgroundTask, backgroundTimeout);
        AppPreferences.saveLastOnPauseTimestamp(lastPauseTime);
    }

    public static ForegroundMonitor getInstance() {
        INSTANCE.loadLastPauseTimestamp();
        return INSTANCE;
    }
}
