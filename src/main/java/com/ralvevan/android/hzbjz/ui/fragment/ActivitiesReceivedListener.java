/*
 * Forwards the activity list that ActivityLoader delivers to the owning TrendFragment. The
 * fragment then shows the newest entry, or hides its header strip when the list is null or empty.
 */
package com.ralvevan.android.hzbjz.ui.fragment;

import com.ralvevan.android.hzbjz.entity.Activity;
import com.ralvevan.android.hzbjz.util.ActivityLoader;

import java.util.List;

class ActivitiesReceivedListener implements ActivityLoader.ActivityListener {

    final TrendFragment trendFragment;

    ActivitiesReceivedListener(TrendFragment fragment) {
        trendFragment = fragment;
    }

    @Override
    public void onReceived(List<Activity> activityList) {
        trendFragment.showLatestActivity(activityList);
    }
}
