/*
 * When the send button is pressed, passes the text in the send editor to
 * ChatMessageActivity.sendText.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import com.ralvevan.android.hzbjz.ui.widget.EditorSend;

class ChatEditorSendListener implements EditorSend.OnSendClickListener {
	final ChatMessageActivity activity;

	ChatEditorSendListener(ChatMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSendClick(EditorSend editorSend) {
		String text = editorSend.getEditText();
		activity.sendText(text);
	}
}
