/*
 * Passes the activities loaded by ActivityLoader to the complaint fragment's bindHeader, which
 * hides the header for a null or empty list and otherwise shows the first entry.
 */
package com.ralvevan.android.hzbjz.ui.fragment;

import com.ralvevan.android.hzbjz.entity.Activity;
import com.ralvevan.android.hzbjz.util.ActivityLoader;

import java.util.List;

class ComplainsCallbackListener implements ActivityLoader.ActivityListener {
    final ComplainListFragment fragment;

    ComplainsCallbackListener(ComplainListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceived(List<Activity> activities) {
        fragment.bindHeader(activities);
    }
}
