/*
 * Finishes chat creation for ChatNewActivity. A created chat is opened by its id, a failure is
 * reported through handleException, and every outcome clears createTask. Only the failure and
 * cancel paths close the progress indicator here.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import com.ralvevan.android.hzbjz.entity.Chat;
import com.ralvevan.android.hzbjz.error.ApiException;
import com.ralvevan.android.hzbjz.request.base.ValueListener;

class ChatCreatedCallback extends ValueListener<Chat> {

	final ChatNewActivity activity;

	ChatCreatedCallback(ChatNewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(Chat value) {
		activity.openChat(value._id, -1);
		activity.createTask = null;
	}

	@Override
	public void onFailure(int code, ApiException value, String message) {
		activity.closeProgress();
		activity.handleException(code, value);
		activity.createTask = null;
	}

	@Override
	public void onCancelled() {
		activity.closeProgress();
		activity.createTask = null;
	}
}
