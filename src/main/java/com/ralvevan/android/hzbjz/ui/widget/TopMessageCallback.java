/*
 * Applies a change to a message's topped state. On success it closes the progress dialog, copies
 * isTopped from the result onto the view's message, redraws the top flag and broadcasts the
 * top-changed action with the message id. Failure only closes the dialog, and every outcome resets
 * topTask to null.
 */
package com.ralvevan.android.hzbjz.ui.widget;

import android.content.Intent;

import com.ralvevan.android.hzbjz.entity.Message;
import com.ralvevan.android.hzbjz.error.ApiException;
import com.ralvevan.android.hzbjz.request.base.ResultListener;

class TopMessageCallback extends ResultListener<Message> {
    final TrendMessageView owner;

    TopMessageCallback(TrendMessageView owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(Message result) {
        owner.dialogHost.closeProgress();
        owner.message.setTopped(result.isTopped());
        owner.updateTopFlag();
        Intent intent = new Intent("hzbjz.message.action.top.changed");
        intent.putExtra("hzbjz.activity.extra.message-id", owner.message._id);
        // The broadcast is sent after updateTopFlag, so this view already shows the new state when
        // receivers are notified.
        owner.dialogHost.sendBroadcast(intent);
        owner.topTask = null;
    }

    @Override
    public void onFailure(int code, ApiException e, String message) {
        owner.dialogHost.closeProgress();
        owner.topTask = null;
    }

    @Override
    public void onCancelled() {
        owner.topTask = null;
    }
}
