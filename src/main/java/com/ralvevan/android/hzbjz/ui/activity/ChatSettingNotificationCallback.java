/*
 * Receives the result of changing a chat's notification setting in ChatSettingActivity, and stores
 * the returned Chat on the activity.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import com.ralvevan.android.hzbjz.Hzb;
import com.ralvevan.android.hzbjz.entity.Chat;
import com.ralvevan.android.hzbjz.error.ApiException;
import com.ralvevan.android.hzbjz.request.base.ValueListener;

class ChatSettingNotificationCallback extends ValueListener<Chat> {

	final ChatSettingActivity activity;

	ChatSettingNotificationCallback(ChatSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(Chat chat) {
		activity.chat = chat;

		// When the server's notify flag differs from the switch, ChatSettingSwitchRunnable is
		// posted to Hzb.mainHandler with this callback instead of being run here.
		if (activity.chat.isNotifyMe() != activity.notificationSwitch.isChecked()) {
			Hzb.mainHandler.post(new ChatSettingSwitchRunnable(this));
		}
		activity.setNotificationTask = null;
	}

	@Override
	public void onFailure(int code, ApiException value, String message) {
		// Failure and cancel close the progress indicator, and all three outcomes clear
		// setNotificationTask.
		activity.closeProgress();
		activity.handleException(code, value);
		activity.setNotificationTask = null;
	}

	@Override
	public void onCancelled() {
		activity.closeProgress();
		activity.setNotificationTask = null;
	}

}
