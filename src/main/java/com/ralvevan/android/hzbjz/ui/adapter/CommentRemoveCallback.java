/*
 * Receives the outcome of the DeleteCommentRequest started by
 * ComplainingCommentAdapter.deleteComment. On success it closes the progress, removes the returned
 * comment from the adapter and refreshes the list. It then broadcasts the removal, carrying the
 * comment's complaining id, so receivers elsewhere can react.
 */
package com.ralvevan.android.hzbjz.ui.adapter;

import android.content.Intent;

import com.ralvevan.android.hzbjz.entity.ComplainingComment;
import com.ralvevan.android.hzbjz.error.ApiException;
import com.ralvevan.android.hzbjz.request.base.ResultListener;

class CommentRemoveCallback extends ResultListener<ComplainingComment> {
    final ComplainingCommentAdapter adapter;

    CommentRemoveCallback(ComplainingCommentAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onSuccess(ComplainingComment result) {
        adapter.getContextActivity().closeProgress();
        // The item is removed before notifyDataSetChanged, so the refreshed list no longer
        // contains it.
        adapter.removeItem(result);
        adapter.notifyDataSetChanged();
        Intent intent = new Intent("hzbjz.comment.action.removed");
        intent.putExtra("hzbjz.activity.extra.complaining-id", result.complainingId);

        adapter.getContextActivity().sendBroadcast(intent);

        adapter.deleteTask = null;
    }

    @Override
    public void onFailure(int errorCode, ApiException error, String message) {

        adapter.getContextActivity().closeProgress();
        adapter.getContextActivity().handleException(errorCode, error);
        // Failure also closes the progress and shows the message; deleteTask is cleared on every outcome.
        adapter.deleteTask = null;
    }

    @Override
    public void onCancelled() {
        // Cancellation only drops the adapter's pending request.
        adapter.deleteTask = null;
    }
}
