/*
 * Tracks the upload of a recorded voice file for ChatMessageActivity. Progress drives the
 * activity's bar, the returned URL is passed to startVoice, and a failure offers a resend dialog
 * through AudioResendDialogListener.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import com.ralvevan.android.hzbjz.R;
import com.ralvevan.android.hzbjz.error.ApiException;
import com.ralvevan.android.hzbjz.request.base.ValueListener;

class AudioSendTask extends ValueListener<String> {

	final ChatMessageActivity activity;

	AudioSendTask(ChatMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoading(long total, long current, boolean isUploading) {
		// The long multiply before the divide keeps the percentage exact and avoids int overflow.
		// For example, 512 of 2048 bytes gives 51200 / 2048 = 25.
		int count = (int) (100l * current / total);
		activity.updateProgress(100, count);
	}

	@Override
	public void onSuccess(String result) {
		// The URL stays on the activity, where AudioRetryDialogListener later reads it to call
		// startVoice again.
		activity.imageUrl = result;

		activity.startVoice(activity.imageUrl, (int) activity.imageSize);
		activity.voiceUploadRequest = null;
	}

	@Override
	public void onFailure(int code, ApiException e, String message) {
		activity.closeProgress();
		activity.showInfoDialog(activity.getString(R.string.chat_message_send_error_title),
				activity.getString(R.string.chat_message_send_error),
				activity.getString(R.string.chat_message_resend), activity.getString(R.string.chat_message_give_up),
				new AudioResendDialogListener(this));

		// Every outcome drops voiceUploadRequest once the request has ended.
		activity.voiceUploadRequest = null;
	}

	@Override
	public void onCancelled() {
		activity.closeProgress();
		activity.voiceUploadRequest = null;
	}

}
