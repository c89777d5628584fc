/*
 * Response handler for posting a complaint comment. On success it hides progress, raises the
 * complaint's comment count, redraws the complaint header, appends the new comment to the adapter,
 * clears the editor and, 100 ms later, scrolls the list to its end. Each outcome clears sendTask;
 * failure also hides progress and reports the error, while cancellation only clears the task.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import android.widget.ListView;

import com.ralvevan.android.hzbjz.request.base.ValueListener;
import com.ralvevan.android.hzbjz.entity.ComplainingComment;
import com.ralvevan.android.hzbjz.error.ApiException;
import com.ralvevan.android.hzbjz.ui.adapter.ComplainingCommentAdapter;

class ComplainCommentPostCallback extends ValueListener<ComplainingComment> {
    final ComplainingCommentActivity owner;

    ComplainCommentPostCallback(ComplainingCommentActivity activity) {
        owner = activity;
    }

    public void onSuccess(ComplainingComment comment) {
        owner.closeProgress();
        owner.complaining.commentCount++;

        owner.complainItemView.setComplainItem(owner.complaining);
        ((ComplainingCommentAdapter) owner.adapter).appendItem(comment);
        ((ComplainingCommentAdapter) owner.adapter).notifyDataSetChanged();
        owner.editor.clearEditText();
        owner.sendTask = null;

        ((ListView) owner.listView.getRefreshableView()).postDelayed(new ComplainCommentScrollRunnable(this), 100);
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
