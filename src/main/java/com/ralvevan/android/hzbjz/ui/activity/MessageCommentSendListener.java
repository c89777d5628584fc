/*
 * Send-button listener that reads the text from the clicked editor itself and passes it to the
 * message comment activity's sendComment.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import com.ralvevan.android.hzbjz.ui.widget.EditorSend;

class MessageCommentSendListener implements EditorSend.OnSendClickListener {
    final MessageCommentActivity owner;

    MessageCommentSendListener(MessageCommentActivity activity) {
        owner = activity;
    }

    public void onSendClick(EditorSend v) {
        String content = v.getEditText();
        owner.sendComment(content);
    }
}
