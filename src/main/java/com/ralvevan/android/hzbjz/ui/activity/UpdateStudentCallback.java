/*
 * Handles the result of a student update. Success finishes the activity, failure reports the
 * error, and every outcome clears updateTask; no progress indicator is touched here.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import com.ralvevan.android.hzbjz.error.ApiException;
import com.ralvevan.android.hzbjz.request.base.ValueListener;

class UpdateStudentCallback extends ValueListener<Void> {

    final UpdateStudentActivity activity;

    UpdateStudentCallback(UpdateStudentActivity activity) {
        super();

        this.activity = activity;
    }

    @Override
    public void onSuccess(Void result) {
        // finish does not end the method, so updateTask is still cleared after it.
        activity.finish();
        activity.updateTask = null;
    }

    @Override
    public void onFailure(int errorCode, ApiException exception, String msg) {
        activity.handleException(errorCode, exception);
        activity.updateTask = null;
    }

    @Override
    public void onCancelled() {
        activity.updateTask = null;
    }
}
