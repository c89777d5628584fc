/*
 * Tracks an image upload for ChatMessageActivity. Progress drives the activity's bar, and the
 * uploaded Image is posted through sendImageMessage. A failure offers a resend dialog through
 * ImageResendDialogListener.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import com.ralvevan.android.hzbjz.R;
import com.ralvevan.android.hzbjz.error.ApiException;
import com.ralvevan.android.hzbjz.image.Image;
import com.ralvevan.android.hzbjz.request.base.ValueListener;

class ImageSendTask extends ValueListener<Image> {

	final ChatMessageActivity activity;

	ImageSendTask(ChatMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoading(long total, long current, boolean isUploading) {
		// This is the same percentage math as for voice uploads: the long product avoids int
		// overflow. For example, 3,000,000 of 6,000,000 bytes gives 50.
		int count = (int) (100l * current / total);
		activity.updateProgress(100, count);
	}

	@Override
	public void onSuccess(Image result) {
		// The Image is stored before posting, and ImageRetryDialogListener reads it later to post
		// it again without another upload.
		activity.image = result;

		// getUrl is read at indices 0, 1 and 2, and the message takes all three URLs together with
		// the width and height.
		activity.sendImageMessage(activity.image.getUrl(0), activity.image.getUrl(1), activity.image.getUrl(2),
				activity.image.width, activity.image.height);

		activity.imageUploadRequest = null;
	}

	@Override
	public void onFailure(int code, ApiException e, String message) {
		activity.closeProgress();
		activity.showInfoDialog(activity.getString(R.string.chat_message_send_error_title),
				activity.getString(R.string.chat_message_send_error),
				activity.getString(R.string.chat_message_resend), activity.getString(R.string.chat_message_give_up),
				new ImageResendDialogListener(this));
		// Every outcome ends by dropping imageUploadRequest.
		activity.imageUploadRequest = null;
	}

	@Override
	public void onCancelled() {
		activity.closeProgress();
		activity.imageUploadRequest = null;
	}

}
