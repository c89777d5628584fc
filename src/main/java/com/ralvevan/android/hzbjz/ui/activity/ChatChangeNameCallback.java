/*
 * Handles the rename request for ChatChangeNameActivity. On success it returns the chat's new name
 * to the calling screen and finishes. On failure or cancellation it hides progress and clears
 * updateRequest.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import android.app.Activity;
import android.content.Intent;

import com.ralvevan.android.hzbjz.entity.Chat;
import com.ralvevan.android.hzbjz.error.ApiException;
import com.ralvevan.android.hzbjz.request.base.ValueListener;

/**
 * 修改名称回调类
 */
class ChatChangeNameCallback extends ValueListener<Chat> {

    final ChatChangeNameActivity activity;

    ChatChangeNameCallback(ChatChangeNameActivity activity) {
        this.activity = activity;
    }
	
	@Override
	public void onSuccess(Chat value) {
		Intent intent = new Intent();
		// The calling screen reads the updated name from this extra key, paired with RESULT_OK.
		intent.putExtra("hzbjz.activity.extra.result", value.getName());
		activity.setResult(Activity.RESULT_OK, intent);
		activity.finish();
	}

	@Override
	public void onFailure(int status, ApiException exception, String message) {
		activity.closeProgress();
		activity.handleException(status, exception);
		activity.updateRequest = null;
	}

	@Override
	public void onCancelled() {
		activity.closeProgress();
		activity.updateRequest = null;
	}

}
