/*
 * Runs on the UI thread with a location result. A null location shows a short toast; otherwise the
 * coordinates go to the chat adapter and the nearby-chat request is made.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import android.widget.Toast;

import com.baidu.location.BDLocation;

class NearestChatLocationRunnable implements Runnable {

  final NearestChatLocationListener listener;
  final BDLocation location;

  NearestChatLocationRunnable(NearestChatLocationListener listener, BDLocation location) {
    this.listener = listener;
    this.location = location;
  }

  @Override
  public void run() {
    if (location == null) {
      listener.activity.showToast("未获取到位置信息", Toast.LENGTH_SHORT);
    } else {
      // The adapter is given the current coordinates before requestNearestChats runs.
      listener.activity.adapter.setCurrentLocation(location.getLatitude(),
          location.getLongitude());
      listener.activity.requestNearestChats();
    }
  }
}
