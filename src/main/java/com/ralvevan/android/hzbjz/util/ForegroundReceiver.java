/*
 * Listens for the "hzb.action.enter.foreground" broadcast, counts a launch for the current
 * account, then starts uploading earlier days' stats unless an upload is already in progress.
 */
package com.ralvevan.android.hzbjz.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ForegroundReceiver extends BroadcastReceiver {
    final StatsManager owner;

    ForegroundReceiver(StatsManager owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("hzb.action.enter.foreground".equals(intent.getAction())) {
            owner.incLaunchTimes();

            if (!owner.isUploading()) {
                owner.collectPendingUploads();
            }
        }
    }
}
