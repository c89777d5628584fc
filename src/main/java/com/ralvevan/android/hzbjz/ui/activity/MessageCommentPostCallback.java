/*
 * Response handler for posting a comment on a message. Success hides progress, appends the
 * returned comment to the adapter and refreshes it, clears the editor and sendTask, and after 100
 * ms scrolls the list to its end. Failure hides progress, reports the error and clears sendTask;
 * cancellation only clears sendTask.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import android.widget.ListView;

import com.ralvevan.android.hzbjz.request.base.ValueListener;
import com.ralvevan.android.hzbjz.entity.MessageComment;
import com.ralvevan.android.hzbjz.error.ApiException;
import com.ralvevan.android.hzbjz.ui.adapter.MessageCommentAdapter;

class MessageCommentPostCallback extends ValueListener<MessageComment> {
    final MessageCommentActivity owner;

    MessageCommentPostCallback(MessageCommentActivity activity) {
        owner = activity;
    }

    public void onSuccess(MessageComment comment) {
        owner.closeProgress();
        ((MessageCommentAdapter) owner.adapter).appendItem(comment);
        ((MessageCommentAdapter) owner.adapter).notifyDataSetChanged();
        owner.editor.clearEditText();
        owner.sendTask = null;

        ((ListView) owner.listView.getRefreshableView()).postDelayed(new MessageCommentScrollRunnable(this), 100);
    }

    public void onFailure(int requestCode, ApiException exception, String errorMessage) {
        owner.closeProgress();
        owner.handleException(requestCode, exception);
        owner.sendTask = null;
    }

    public void onCancelled() {
        owner.sendTask = null;
    }
}
