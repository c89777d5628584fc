/*
 * Completes a chat description update. The saved description is returned to the calling activity
 * and the screen closes; a failure or a cancellation keeps the screen open.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import android.app.Activity;
import android.content.Intent;

import com.ralvevan.android.hzbjz.entity.Chat;
import com.ralvevan.android.hzbjz.error.ApiException;
import com.ralvevan.android.hzbjz.request.base.ValueListener;

class ChatDescriptionCallback extends ValueListener<Chat> {
	final ChatDescriptionActivity activity;

	ChatDescriptionCallback(ChatDescriptionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(Chat result) {
		Intent intent = new Intent();
		// The text comes from the Chat the server returned rather than from the edited field, and
		// the caller must read it under this result key.
		intent.putExtra("hzbjz.activity.extra.result", result.description);
		// The result is set before finish so that the caller receives it.
		activity.setResult(Activity.RESULT_OK, intent);
		activity.finish();
		activity.updateRequest = null;
	}

	@Override
	public void onFailure(int code, ApiException e, String message) {
		activity.closeProgress();
		activity.handleException(code, e);
		activity.updateRequest = null;
	}

	@Override
	public void onCancelled() {
		activity.closeProgress();
		activity.updateRequest = null;
	}
}
