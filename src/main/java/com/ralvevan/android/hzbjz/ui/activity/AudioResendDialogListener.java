/*
 * Handles the resend-or-give-up dialog shown after a voice upload fails, and works on the activity
 * that AudioSendTask points to.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import com.ralvevan.android.hzbjz.ui.dialog.ButtonDialog;

class AudioResendDialogListener implements ButtonDialog.OnDialogButtonClickListener {

	final AudioSendTask audioTask;

	AudioResendDialogListener(AudioSendTask audioTask) {
		this.audioTask = audioTask;
	}

	@Override
	public boolean onDialogButtonClicked(ButtonDialog.DialogButton button) {
		// Giving up clears the pending recording path and its duration. Resending passes the same
		// file back to sendVoice.
		if (ButtonDialog.DialogButton.NEGATIVE.equals(button)) {
			audioTask.activity.imageName = null;
			audioTask.activity.imageSize = 0;
		} else if (ButtonDialog.DialogButton.POSITIVE.equals(button)) {
			audioTask.activity.sendVoice(audioTask.activity.imageName);
		}
		return false;
	}
}
