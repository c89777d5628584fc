/*
 * Handles the choice made in the list dialog that ComplainingCommentAdapter.onItemClick opens for
 * a deletable comment, asking the adapter to delete the comment captured when the dialog was
 * shown.
 */
package com.ralvevan.android.hzbjz.ui.adapter;

import com.ralvevan.android.hzbjz.entity.ComplainingComment;
import com.ralvevan.android.hzbjz.ui.dialog.ListDialog;

class CommentDeleteListener implements ListDialog.OnListItemClickedListener {
    final ComplainingComment comment;
    final ComplainingCommentAdapter adapter;

    CommentDeleteListener(ComplainingCommentAdapter adapter, ComplainingComment data) {
        this.adapter = adapter;
        this.comment = data;
    }

    @Override
    public void onListItemClicked(int type) {
        // 1 is the id of the adapter's delete entry
        if (type == 1) {
            adapter.deleteComment(comment);
        }
    }
}
