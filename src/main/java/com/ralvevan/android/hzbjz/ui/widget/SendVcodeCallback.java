/*
 * Callback for SendVcodeView's send request. Success closes the progress dialog, sets state 1 and
 * starts the countdown, and failure closes progress and reports the error. Cancellation only
 * clears owner.request, which every outcome clears.
 */
package com.ralvevan.android.hzbjz.ui.widget;

import com.ralvevan.android.hzbjz.error.ApiException;
import com.ralvevan.android.hzbjz.request.base.ResultListener;

class SendVcodeCallback extends ResultListener<Void> {
    final SendVcodeView owner;

    SendVcodeCallback(SendVcodeView owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(Void v) {
        owner.activity.closeProgress();
        owner.state = 1;
        owner.startCountDown();
        owner.request = null;
    }

    @Override
    public void onFailure(int status, ApiException e, String message) {
        owner.activity.closeProgress();
        owner.activity.handleException(status, e);
        owner.request = null;
    }

    @Override
    public void onCancelled() {
        owner.request = null;
    }
}
