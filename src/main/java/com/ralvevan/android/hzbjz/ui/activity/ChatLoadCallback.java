/*
 * Handles loading the Chat for ChatMessageActivity. It stores the chat, shows the settings icon,
 * and starts loading messages once a chat exists.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import com.ralvevan.android.hzbjz.R;
import com.ralvevan.android.hzbjz.entity.Chat;
import com.ralvevan.android.hzbjz.error.ApiException;
import com.ralvevan.android.hzbjz.request.base.ValueListener;

class ChatLoadCallback extends ValueListener<Chat> {
	final ChatMessageActivity activity;

	ChatLoadCallback(ChatMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(Chat chat) {
		activity.chat = chat;

		// The settings icon appears even when the returned chat is null.
		activity.titleBar.setRightImageResource(R.drawable.ic_setting);

		if (activity.chat != null) {
			// chatId must be set before loadData, which loads that chat's messages.
			activity.chatId = chat._id;
			activity.loadData(PullToRefreshListActivity.LoadDirection.FORWARD);
		}

		activity.chatByUserRequest = null;
	}

	@Override
	public void onFailure(int code, ApiException e, String message) {
		// Failure code 8003 is passed over silently; every other code goes to handleException.
		if (code != 8003) {
			activity.handleException(code, e);
		}

		// All three outcomes clear chatByUserRequest.
		activity.chatByUserRequest = null;
	}

	@Override
	public void onCancelled() {
		activity.chatByUserRequest = null;
	}
}
