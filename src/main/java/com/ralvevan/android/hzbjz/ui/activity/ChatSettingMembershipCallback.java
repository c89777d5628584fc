/*
 * Response handler for chat membership requests made by the settings activity. On success it
 * branches on the type of the activity's pending request: types 0 and 1 store the returned chat,
 * hide progress and rebind the member list, while type 2 finishes the activity with an exit
 * result. Success, failure and cancellation all end by clearing the pending request, and failure
 * also hides progress and reports the error.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import android.app.Activity;
import android.content.Intent;

import com.ralvevan.android.hzbjz.request.base.ValueListener;
import com.ralvevan.android.hzbjz.entity.Chat;
import com.ralvevan.android.hzbjz.error.ApiException;

class ChatSettingMembershipCallback extends ValueListener<Chat> {
    final ChatSettingActivity owner;

    ChatSettingMembershipCallback(ChatSettingActivity activity) {
        owner = activity;
    }

    public void onSuccess(Chat chat) {
        Intent intent;
        // pendingRequest must still be set when the response arrives; a type other than 0, 1 or 2
        // does nothing here but clear it.
        switch (owner.pendingRequest.getType()) {
            case 0:
                owner.closeProgress();
                owner.chat = chat;
                owner.bindMembers();
                break;
            case 1:
                owner.chat = chat;
                owner.closeProgress();
                owner.bindMembers();
                break;
            // Type 2 ignores the returned chat and sends back "exit" as the result extra.
            case 2:
                intent = new Intent();
                intent.putExtra("hzbjz.activity.extra.result", "exit");
                owner.setResult(Activity.RESULT_OK, intent);
                owner.finish();
                break;
        }
        owner.pendingRequest = null;
    }

    public void onFailure(int requestCode, ApiException exception, String errorMessage) {
        owner.closeProgress();
        owner.handleException(requestCode, exception);
        owner.pendingRequest = null;
    }

    public void onCancelled() {
        owner.closeProgress();
        owner.pendingRequest = null;
    }
}
