/*
 * Relays a location result from the location helper to the fragment by running LocationUpdateTask
 * on the activity's UI thread; the timestamp is not used.
 */
package com.ralvevan.android.hzbjz.ui.fragment;

import com.baidu.location.BDLocation;
import com.ralvevan.android.hzbjz.util.BaiduLocationHelper;

class NearestLocationCallback implements BaiduLocationHelper.LocationCallback {

  final NearestChatFragment fragment;

  NearestLocationCallback(NearestChatFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onComplete(long timestamp, BDLocation loc) {
    fragment.getActivity().runOnUiThread(new LocationUpdateTask(this, loc));
  }

}
