/*
 * Receives the choice made in a comment's action menu. Id 1, the delete entry that
 * MessageCommentAdapter adds, makes the adapter delete the captured comment, and any other id is
 * ignored.
 */
package com.ralvevan.android.hzbjz.ui.adapter;

import com.ralvevan.android.hzbjz.entity.MessageComment;
import com.ralvevan.android.hzbjz.ui.dialog.ListDialog;

class CommentActionListener implements ListDialog.OnListItemClickedListener {
    final MessageCommentAdapter adapter;
    final MessageComment comment;
    CommentActionListener(MessageCommentAdapter adapter, MessageComment comment) {
        this.adapter = adapter;
        this.comment = comment;
    }
    @Override
    public void onListItemClicked(int dataId) {
        switch (dataId) {
            case 1: {
                adapter.deleteComment(comment);
                break;
            }
        }
    }
}
