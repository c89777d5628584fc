/*
 * Click handler that starts picking a photo with the camera on the chat message screen.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import android.view.View;

class CameraClickListener implements View.OnClickListener {
	final ChatMessageActivity activity;

	CameraClickListener(ChatMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.pickImageWithCamera();
	}
}
