/*
 * Handles the retry dialog for a voice message whose file is already uploaded, and reads its state
 * through the activity of the ChatCallback holder.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import com.ralvevan.android.hzbjz.ui.dialog.ButtonDialog;

class AudioRetryDialogListener implements ButtonDialog.OnDialogButtonClickListener {
	final ChatMessageActivity.ChatCallback holder;

	AudioRetryDialogListener(ChatMessageActivity.ChatCallback holder) {
		this.holder = holder;
	}

	@Override
	public boolean onDialogButtonClicked(ButtonDialog.DialogButton which) {
		// Giving up clears the recording path and duration. Retrying calls startVoice again with
		// the stored imageUrl and the duration in whole seconds, without calling sendVoice.
		if (ButtonDialog.DialogButton.NEGATIVE.equals(which)) {
			holder.activity.imageName = null;
			holder.activity.imageSize = 0;
		} else if (ButtonDialog.DialogButton.POSITIVE.equals(which)) {
			holder.activity.startVoice(holder.activity.imageUrl, (int) holder.activity.imageSize);
		}
		return false;
	}
}
