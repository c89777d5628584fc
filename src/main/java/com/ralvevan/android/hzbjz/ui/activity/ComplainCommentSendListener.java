/*
 * Send-button listener that reads the current text from the activity's editor field and passes it
 * to the complaint activity's sendComment.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import com.ralvevan.android.hzbjz.ui.widget.EditorSend;

class ComplainCommentSendListener implements EditorSend.OnSendClickListener {
    final ComplainingCommentActivity owner;

    ComplainCommentSendListener(ComplainingCommentActivity activity) {
        owner = activity;
    }

    public void onSendClick(EditorSend view) {
        owner.sendComment(owner.editor.getEditText());
    }
}
