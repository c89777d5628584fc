/*
 * Marks a TrendMessageView's message as read when the result matches the shown message. It sets
 * receipted, puts the read label on attendView, makes that view neither focusable nor clickable,
 * and copies the receipts string. Every outcome resets loveStatusTask to null, including a result
 * for a different message.
 */
package com.ralvevan.android.hzbjz.ui.widget;

import com.ralvevan.android.hzbjz.entity.Message;
import com.ralvevan.android.hzbjz.error.ApiException;
import com.ralvevan.android.hzbjz.network.AsyncCallbackTask;

class ReceiptReadCallback extends AsyncCallbackTask.TaskCallback<Message> {

    final TrendMessageView owner;

    ReceiptReadCallback(TrendMessageView owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(Message result) {
        if (result.equals(owner.message)) {
            owner.receipted = true;
            owner.attendView.setText("已读");
            owner.attendView.setFocusable(false);
            owner.attendView.setClickable(false);
            owner.message.setReceiptsString(result.getReceiptsString());
        }
        owner.loveStatusTask = null;
    }

    @Override
    public void onFailure(int code, ApiException e, String message) {
        owner.loveStatusTask = null;
    }

    @Override
    public void onCancelled() {
        owner.loveStatusTask = null;
    }
}
