/*
 * Handles the resend-or-give-up dialog shown after an image upload fails, and works on
 * ImageSendTask's activity.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import com.ralvevan.android.hzbjz.ui.dialog.ButtonDialog;

class ImageResendDialogListener implements ButtonDialog.OnDialogButtonClickListener {

	final ImageSendTask imageTask;

	ImageResendDialogListener(ImageSendTask imageTask) {
		this.imageTask = imageTask;
	}

	@Override
	public boolean onDialogButtonClicked(ButtonDialog.DialogButton button) {
		// Giving up forgets the pending local image path. Resending hands the same path back to
		// sendImage for another attempt.
		if (ButtonDialog.DialogButton.NEGATIVE.equals(button)) {
			imageTask.activity.pendingImagePath = null;
		} else if (ButtonDialog.DialogButton.POSITIVE.equals(button)) {
			imageTask.activity.sendImage(imageTask.activity.pendingImagePath);
		}
		return false;
	}
}
