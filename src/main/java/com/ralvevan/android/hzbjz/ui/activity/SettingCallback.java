/*
 * Completes sign-out for SettingActivity. Success, failure and cancellation all lead to
 * onSignedOut, so it runs whether or not the request succeeds, and no error is reported.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import com.ralvevan.android.hzbjz.error.ApiException;
import com.ralvevan.android.hzbjz.request.base.ResultListener;

class SettingCallback extends ResultListener<Void> {

    final SettingActivity activity;

    SettingCallback(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Void result) {
        activity.onSignedOut();
    }

    @Override
    public void onFailure(int errorCode, ApiException e, String errorString) {
        activity.onSignedOut();
    }

    @Override
    public void onCancelled() {
        activity.onSignedOut();
    }
}
