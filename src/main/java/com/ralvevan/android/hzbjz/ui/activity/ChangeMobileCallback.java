/*
 * Handles the result of the mobile-number save request. Success closes the progress indicator and
 * the activity, failure closes it and reports the error, and each outcome clears saveRequest.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import com.ralvevan.android.hzbjz.error.ApiException;
import com.ralvevan.android.hzbjz.request.base.ResultListener;

class ChangeMobileCallback extends ResultListener<Void> {

    final ChangeMobileActivity activity;

    ChangeMobileCallback(ChangeMobileActivity activity) {
        super();

        this.activity = activity;
    }

    @Override
    public void onSuccess(Void result) {
        activity.closeProgress();
        activity.finish();

        activity.saveRequest = null;
    }

    @Override
    public void onFailure(int errorCode, ApiException exception, String msg) {
        activity.closeProgress();
        activity.handleException(errorCode, exception);

        activity.saveRequest = null;
    }

    @Override
    public void onCancelled() {
        // Cancellation only drops the request reference; closeProgress is not called on this path.
        activity.saveRequest = null;
    }
}
