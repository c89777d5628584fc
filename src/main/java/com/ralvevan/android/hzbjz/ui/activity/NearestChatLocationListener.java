/*
 * Receives a location result from BaiduLocationHelper and posts its handling to the UI thread as a
 * NearestChatLocationRunnable, because that handling touches views and the adapter.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import com.baidu.location.BDLocation;
import com.ralvevan.android.hzbjz.util.BaiduLocationHelper;

class NearestChatLocationListener implements BaiduLocationHelper.LocationCallback {

  final NearestPublicChatActivity activity;

  NearestChatLocationListener(NearestPublicChatActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onComplete(long taskId, BDLocation location) {
    // taskId is ignored, and a null location is passed on for the runnable to handle.
    activity.runOnUiThread(new NearestChatLocationRunnable(this, location));
  }
}
