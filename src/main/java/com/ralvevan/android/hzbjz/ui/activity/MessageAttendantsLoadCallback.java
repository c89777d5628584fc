/*
 * Callback for loading a message's attendants: success stores the message on the activity and
 * calls updateAttendants; failure and cancellation only clear loadTask, with no error shown.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import com.ralvevan.android.hzbjz.entity.Message;
import com.ralvevan.android.hzbjz.error.ApiException;
import com.ralvevan.android.hzbjz.network.AsyncCallbackTask;

class MessageAttendantsLoadCallback extends AsyncCallbackTask.TaskCallback<Message> {
    final MessageAttendantsActivity owner;

    MessageAttendantsLoadCallback(MessageAttendantsActivity activity) {
        owner = activity;
    }

    public void onSuccess(Message message) {
        // Stored first, so the list is rebuilt from the loaded message.
        owner.message = message;
        owner.updateAttendants();
        owner.loadTask = null;
    }

    public void onFailure(int requestCode, ApiException exception, String errorMessage) {
        owner.loadTask = null;
    }

    public void onCancelled() {
        owner.loadTask = null;
    }
}
