/*
 * Click handler that starts picking a single image from the gallery on the chat message screen.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import android.view.View;

class GalleryClickListener implements View.OnClickListener {
	final ChatMessageActivity activity;

	GalleryClickListener(ChatMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.pickImageSingleFromGallery();
	}
}
