/*
 * Handles the result of the blacklist load. On success it fills the activity's adapter with the
 * returned users and refreshes the list. On failure it closes progress and reports the error.
 * Every outcome clears loadRequest.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import com.ralvevan.android.hzbjz.entity.User;
import com.ralvevan.android.hzbjz.error.ApiException;
import com.ralvevan.android.hzbjz.request.base.ValueListener;

import java.util.List;

class BlackListCallback extends ValueListener<List<User>> {

    final BlackListActivity activity;

    BlackListCallback(BlackListActivity activity) {
        super();

        this.activity = activity;
    }

    @Override
    public void onSuccess(List<User> result) {
        activity.closeProgress();

        activity.blackListAdapter.setItems(result);
        activity.blackListAdapter.notifyDataSetChanged();

        // Cleared last, after the list is updated. onCancelled clears it too, but does not call
        // closeProgress.
        activity.loadRequest = null;
    }

    @Override
    public void onFailure(int errorCode, ApiException exception, String msg) {
        activity.closeProgress();
        activity.handleException(errorCode, exception);

        activity.loadRequest = null;
    }

    @Override
    public void onCancelled() {
        activity.loadRequest = null;
    }
}
