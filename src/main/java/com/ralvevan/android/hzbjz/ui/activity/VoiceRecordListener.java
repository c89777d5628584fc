/*
 * Connects the editor's voice-recording events to ChatMessageActivity. A recording overlay follows
 * the gesture, and a finished recording that lasts at least one second is sent through sendVoice.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import android.view.View;

import com.ralvevan.android.hzbjz.ui.widget.EditorSend;
import com.ralvevan.android.hzbjz.util.AmrUtil;

class VoiceRecordListener implements EditorSend.OnVoiceRecordListener {
	final ChatMessageActivity activity;

	VoiceRecordListener(ChatMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onStart(EditorSend editorSend) {
		activity.recordVoiceView.setVisibility(View.VISIBLE);
		// The overlay starts in the same state that willCancel sets when cancel is false.
		activity.recordVoiceView.setState(false);
	}

	@Override
	public void onFinish(EditorSend editorSend, String recordFile, boolean cancel) {
		activity.recordVoiceView.setVisibility(View.GONE);

		if (!cancel) {
			long duration = AmrUtil.getAmrDuration(recordFile);

			// The duration is divided by 1000 with truncation, so 1500 stores 1 and is sent, while
			// 900 stores 0 and is never sent.
			activity.imageSize = duration / 1000;

			if (activity.imageSize >= 1) {
				// imageName keeps the file path, which AudioResendDialogListener uses to resend
				// after a failed upload.
				activity.imageName = recordFile;
				activity.sendVoice(recordFile);
			}
		}
	}

	@Override
	public void onInfo(EditorSend editorSend, int what) {
		// The what value is passed straight to setRemainIcons.
		activity.recordVoiceView.setRemainIcons(what);
	}

	@Override
	public void willCancel(boolean cancel) {
		activity.recordVoiceView.setState(cancel);
	}
}
