package com.ralvevan.android.hzbjz.ui.fragment;

import com.baidu.location.BDLocation;
import com.ralvevan.android.hzbjz.ui.adapter.ChatListAdapter;

/**
 * Applies one location result on the UI thread. It stores the coordinates, informs the adapter
 * and loads the chats near them in place of a load still pending for the earlier coordinates.
 */
class LocationUpdateTask implements Runnable {

  final NearestLocationCallback outer;

  final BDLocation location;

  LocationUpdateTask(NearestLocationCallback outer, final BDLocation location) {
    this.outer = outer;
    this.location = location;
  }

  @Override
  public void run() {

    // A null location leaves the stored coordinates unchanged.
    if (location == null) {
      outer.fragment.showToast("未获取到位置信息", 0);
    } else {

      outer.fragment.latitude = location.getLatitude();
      outer.fragment.longitude = location.getLongitude();

      ((ChatListAdapter)outer.fragment.adapter).setCurrentLocation(outer.fragment.latitude, outer.fragment.longitude);

      if (outer.fragment.nearestRequest != null) {
        outer.fragment.nearestRequest.cancel();
      }
      outer.fragment.loadData(PullToRefreshListFragment.LoadDirection.FORWARD);
    }
  }

}
