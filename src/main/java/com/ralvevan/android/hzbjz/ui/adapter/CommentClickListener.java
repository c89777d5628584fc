/*
 * Click handler set on a comment's text view; through the holder's adapter it opens the same
 * action menu as tapping the row, for the comment it was built with.
 */
package com.ralvevan.android.hzbjz.ui.adapter;

import android.view.View;

import com.ralvevan.android.hzbjz.entity.MessageComment;

class CommentClickListener implements View.OnClickListener {
    final MessageCommentAdapter.MessageCommentHolder holder;
    final MessageComment comment;
    CommentClickListener(MessageCommentAdapter.MessageCommentHolder holder, MessageComment comment) {
        this.holder = holder;
        this.comment = comment;
    }
    @Override
    public void onClick(View v) {
        holder.adapter.showActionMenu(comment);
    }
}
