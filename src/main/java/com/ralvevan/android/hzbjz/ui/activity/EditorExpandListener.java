/*
 * Hides the soft keyboard for the chat editor when the editor's panel expands. Collapsing needs no
 * action.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import com.ralvevan.android.hzbjz.ui.widget.EditorSend;

class EditorExpandListener implements EditorSend.OnExpandListener {
	final ChatMessageActivity activity;

	EditorExpandListener(ChatMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onExpand() {
		activity.hideInputMethod(activity.editor);
	}

	@Override
	public void onCollapse() {}
}
