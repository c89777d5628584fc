/*
 * Receives a message loaded for a TrendMessageView. On success it closes the progress dialog,
 * stores the returned message in the view and refreshes the displayed date from it. Failure closes
 * the dialog without reporting the error. Every outcome resets favoriteTask to null.
 */
package com.ralvevan.android.hzbjz.ui.widget;

import com.ralvevan.android.hzbjz.entity.Message;
import com.ralvevan.android.hzbjz.error.ApiException;
import com.ralvevan.android.hzbjz.request.base.ResultListener;

class LoadMessageCallback extends ResultListener<Message> {

    final TrendMessageView owner;

    LoadMessageCallback(TrendMessageView owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(Message result) {
        owner.dialogHost.closeProgress();
        owner.message = result;
        owner.updateMessageDate(owner.message.messageDate);
        owner.favoriteTask = null;
    }

    @Override
    public void onFailure(int code, ApiException e, String message) {
        owner.dialogHost.closeProgress();
        owner.favoriteTask = null;
    }

    @Override
    public void onCancelled() {
        owner.favoriteTask = null;
    }
}
