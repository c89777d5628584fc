/*
 * Receives a Baidu location fix for SearchPublicChatActivity and moves the handling onto the UI
 * thread through ShowLocationRunnable, which also covers a null location.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import com.baidu.location.BDLocation;
import com.ralvevan.android.hzbjz.util.BaiduLocationHelper;

class SearchLocationListener implements BaiduLocationHelper.LocationCallback {

    final SearchPublicChatActivity activity;

    SearchLocationListener(SearchPublicChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(long timestamp, final BDLocation location) {
        activity.runOnUiThread(new ShowLocationRunnable(this, location));
    }
}
