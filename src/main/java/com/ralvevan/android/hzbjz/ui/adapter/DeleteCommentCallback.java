/*
 * Result listener for a comment deletion started by MessageCommentAdapter. On success it closes
 * the progress dialog and drops the comment with the returned id from the list. On failure it
 * closes progress and hands the error to the activity. Every outcome clears deleteTask.
 */
package com.ralvevan.android.hzbjz.ui.adapter;

import com.ralvevan.android.hzbjz.entity.MessageComment;
import com.ralvevan.android.hzbjz.error.ApiException;
import com.ralvevan.android.hzbjz.request.base.ResultListener;

class DeleteCommentCallback extends ResultListener<Long> {
    final MessageCommentAdapter adapter;
    DeleteCommentCallback(MessageCommentAdapter adapter) {
        this.adapter = adapter;
    }
    @Override
    public void onSuccess(Long commentId) {
        adapter.getContextActivity().closeProgress();
        // A stub carrying only the returned id is what gets passed to removeItem.
        MessageComment comment = new MessageComment();
        comment._id = commentId;
        adapter.removeItem(comment);
        adapter.notifyDataSetChanged();
        adapter.deleteTask = null;
    }

    @Override
    public void onFailure(int code, ApiException exp, String description) {
        adapter.getContextActivity().closeProgress();
        adapter.getContextActivity().handleException(code, exp);
        adapter.deleteTask = null;
    }

    @Override
    public void onCancelled() {
        adapter.deleteTask = null;
    }
}
