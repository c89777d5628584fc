/*
 * Handles the retry dialog for an image message whose Image was already uploaded, and reads it
 * through the activity of the ChatCallback holder.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import com.ralvevan.android.hzbjz.ui.dialog.ButtonDialog;

class ImageRetryDialogListener implements ButtonDialog.OnDialogButtonClickListener {
	final ChatMessageActivity.ChatCallback holder;

	ImageRetryDialogListener(ChatMessageActivity.ChatCallback holder) {
		this.holder = holder;
	}

	@Override
	public boolean onDialogButtonClicked(ButtonDialog.DialogButton which) {
		// Giving up drops the stored Image. Retrying posts it again with the URLs at indices 0, 1
		// and 2 plus its width and height, without another upload.
		if (ButtonDialog.DialogButton.NEGATIVE.equals(which)) {
			holder.activity.image = null;
		} else if (ButtonDialog.DialogButton.POSITIVE.equals(which)) {
			holder.activity.sendImageMessage(holder.activity.image.getUrl(0), holder.activity.image.getUrl(1),
					holder.activity.image.getUrl(2), holder.activity.image.width, holder.activity.image.height);
		}
		return false;
	}
}
