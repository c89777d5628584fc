/*
 * Reports the outcome of the change-password request back to its ChangePasswordActivity: success
 * hides the progress indicator and closes the screen, and failure hides it and passes the status
 * and exception to the activity's error handling. Every outcome clears saveRequest.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import com.ralvevan.android.hzbjz.error.ApiException;
import com.ralvevan.android.hzbjz.request.base.ResultListener;

/**
 * 修改密码回调类
 */
class ChangePasswordCallback extends ResultListener<Void> {

    final ChangePasswordActivity activity;

    ChangePasswordCallback(ChangePasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Void binary) {
        activity.closeProgress();
        activity.finish();
        activity.saveRequest = null;
    }

    @Override
    public void onFailure(int status, ApiException exception, String message) {
        activity.closeProgress();
        activity.handleException(status, exception);
        activity.saveRequest = null;
    }

    @Override
    public void onCancelled() {
        activity.saveRequest = null;
    }
}
