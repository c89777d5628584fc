/*
 * Receives the outcome of a chat join request made from PublicChatProfileActivity, and closes the
 * progress indicator and updates the activity's state according to that outcome.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import android.view.View;
import android.widget.Toast;

import com.ralvevan.android.hzbjz.R;
import com.ralvevan.android.hzbjz.entity.Chat;
import com.ralvevan.android.hzbjz.error.ApiException;
import com.ralvevan.android.hzbjz.request.base.ValueListener;

class ChatApplyCallback extends ValueListener<Chat> {

    final PublicChatProfileActivity activity;

    ChatApplyCallback(PublicChatProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Chat result) {
        activity.closeProgress();
        activity.showToast(activity.getString(R.string.chat_apply_success), Toast.LENGTH_SHORT);
        // Hiding the join button removes the way to apply again once this application has
        // succeeded.
        activity.joinButton.setVisibility(View.GONE);
    }

    @Override
    public void onFailure(int errorCode, ApiException e, String errorString) {
        activity.closeProgress();
        activity.handleException(errorCode, e);
        // Failure and cancellation drop the activity's reference to the request, while success
        // leaves joinRequest set.
        activity.joinRequest = null;
    }

    @Override
    public void onCancelled() {
        activity.joinRequest = null;
    }
}
