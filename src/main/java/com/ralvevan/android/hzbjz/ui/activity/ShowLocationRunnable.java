/*
 * Runs on the UI thread for SearchLocationListener and gives the search adapter the current
 * coordinates, then redraws it, or shows a short toast when no location arrived.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import android.widget.Toast;

import com.baidu.location.BDLocation;

class ShowLocationRunnable implements Runnable {

    final SearchLocationListener listener;
    final BDLocation location;

    ShowLocationRunnable(SearchLocationListener listener, BDLocation location) {
        this.listener = listener;
        this.location = location;
    }

    @Override
    public void run() {
        // A null location leaves the adapter unchanged.
        if (location == null) {
            listener.activity.showToast("未获取到位置信息", Toast.LENGTH_SHORT);
        } else {
            listener.activity.adapter.setCurrentLocation(location.getLatitude(), location.getLongitude());
            listener.activity.adapter.notifyDataSetChanged();
        }
    }
}
