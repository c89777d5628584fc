/*
 * Finishes a delete request for a TrendMessageView. On success it closes the progress dialog and
 * calls notifyMessageChanged; on failure it closes the dialog and passes the error code and
 * exception to the host's handleException. Every outcome, cancellation included, resets deleteTask
 * to null.
 */
package com.ralvevan.android.hzbjz.ui.widget;

import com.ralvevan.android.hzbjz.error.ApiException;
import com.ralvevan.android.hzbjz.request.base.ResultListener;

class DeleteMessageCallback extends ResultListener<Void> {

    final TrendMessageView owner;

    DeleteMessageCallback(TrendMessageView owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(Void result) {
        owner.dialogHost.closeProgress();
        owner.notifyMessageChanged();
        owner.deleteTask = null;
    }

    @Override
    public void onFailure(int code, ApiException e, String message) {
        owner.dialogHost.closeProgress();
        owner.dialogHost.handleException(code, e);
        owner.deleteTask = null;
    }

    @Override
    public void onCancelled() {
        owner.deleteTask = null;
    }
}
