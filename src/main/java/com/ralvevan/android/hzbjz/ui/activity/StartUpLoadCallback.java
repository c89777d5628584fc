/*
 * Ends the startup user fetch. Success, failure and cancellation all call onUserFetched, so
 * startup continues whatever the outcome; only failure reports the error first.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import com.ralvevan.android.hzbjz.error.ApiException;
import com.ralvevan.android.hzbjz.request.base.ValueListener;

class StartUpLoadCallback extends ValueListener<Void> {

    final StartUpActivity activity;

    StartUpLoadCallback(StartUpActivity activity) {
        super();

        this.activity = activity;
    }

    @Override
    public void onSuccess(Void result) {
        activity.onUserFetched();
    }

    @Override
    public void onFailure(int errorCode, ApiException exception, String msg) {
        // The error is handled before onUserFetched, so it is reported before startup moves on.
        activity.handleException(errorCode, exception);
        activity.onUserFetched();
    }

    @Override
    public void onCancelled() {
        activity.onUserFetched();
    }
}
