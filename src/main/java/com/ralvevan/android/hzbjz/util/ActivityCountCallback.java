package com.ralvevan.android.hzbjz.util;

import com.ralvevan.android.hzbjz.entity.Activity;
import com.ralvevan.android.hzbjz.error.ApiException;
import com.ralvevan.android.hzbjz.network.AsyncCallbackTask;

import java.util.List;

/**
 * Result of ActivityLoader's complaining request: hands the list to the listener. Every outcome
 * clears loader.complainingRequest so the next update can start.
 */
class ActivityCountCallback extends AsyncCallbackTask.TaskCallback<List<Activity>> {
    final ActivityLoader loader;
    final ActivityLoader.ActivityListener listener;

    ActivityCountCallback(ActivityLoader loader, ActivityLoader.ActivityListener listener) {
        this.loader = loader;
        this.listener = listener;
    }

    @Override
    public void onSuccess(List<Activity> result) {
        loader.complainingRequest = null;
        listener.onReceived(result);
    }

    @Override
    public void onFailure(int code, ApiException e, String msg) {
        loader.complainingRequest = null;
    }

    @Override
    public void onCancelled() {
        loader.complainingRequest = null;
    }
}
