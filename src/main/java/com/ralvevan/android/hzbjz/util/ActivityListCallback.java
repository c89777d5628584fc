package com.ralvevan.android.hzbjz.util;

import com.ralvevan.android.hzbjz.entity.Activity;
import com.ralvevan.android.hzbjz.error.ApiException;
import com.ralvevan.android.hzbjz.network.AsyncCallbackTask;

import java.util.List;

/**
 * Result of ActivityLoader's message request: hands the list to the listener. Every outcome
 * clears loader.messageRequest so the next update can start.
 */
class ActivityListCallback extends AsyncCallbackTask.TaskCallback<List<Activity>> {
    final ActivityLoader loader;
    final ActivityLoader.ActivityListener listener;

    ActivityListCallback(ActivityLoader loader, ActivityLoader.ActivityListener listener) {
        this.loader = loader;
        this.listener = listener;
    }

    @Override
    public void onSuccess(List<Activity> result) {
        loader.messageRequest = null;
        listener.onReceived(result);
    }

    @Override
    public void onFailure(int code, ApiException e, String msg) {
        loader.messageRequest = null;
    }

    @Override
    public void onCancelled() {
        loader.messageRequest = null;
    }
}
