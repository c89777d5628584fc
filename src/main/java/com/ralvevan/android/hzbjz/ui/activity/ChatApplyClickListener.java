/*
 * Opens ChatApplyRequestActivity for the chat shown in ChatSettingActivity.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import android.content.Intent;
import android.view.View;

class ChatApplyClickListener implements View.OnClickListener {

	final ChatSettingActivity activity;

	ChatApplyClickListener(ChatSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, ChatApplyRequestActivity.class);

		// The chat id is passed under this exact extra key, so the receiving side must use the
		// same key.
		intent.putExtra("hzbjz.activity.extra.chat-id", activity.chatId);
		activity.startActivity(intent);
	}
}
