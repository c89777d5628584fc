/*
 * Clickable span over a comment author's name. It draws the name in the clickable secondary color
 * without an underline. When tapped, it opens ProfileActivity for the comment's userId through the
 * holder's adapter.
 */
package com.ralvevan.android.hzbjz.ui.adapter;

import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.ralvevan.android.hzbjz.R;
import com.ralvevan.android.hzbjz.entity.MessageComment;
import com.ralvevan.android.hzbjz.ui.activity.ProfileActivity;
import com.ralvevan.android.hzbjz.ui.widget.ClickPreventableTextView;

class UserNameSpan extends ClickableSpan {
    final MessageCommentAdapter.MessageCommentHolder holder;
    final MessageComment comment;

    UserNameSpan(MessageCommentAdapter.MessageCommentHolder holder, MessageComment comment) {
        this.holder = holder;
        this.comment = comment;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(holder.textView.getResources().getColor(R.color.appSecondaryTextClickable));
        ds.setUnderlineText(false);
    }

    @Override
    public void onClick(View widget) {
        // On a ClickPreventableTextView the tap is dropped when ignoreSpannableClick returns true;
        // otherwise preventNextClick is called on that view before the profile opens. Other views
        // open the profile directly.
        if (widget instanceof ClickPreventableTextView) {
            ClickPreventableTextView ptv = (ClickPreventableTextView) widget;
            if (ptv.ignoreSpannableClick()) {
                return;
            }
            ((ClickPreventableTextView) widget).preventNextClick();
        }
        Intent intent = new Intent(holder.adapter.getContextActivity(), ProfileActivity.class);
        intent.putExtra("hzbjz.activity.extra.user-id", comment.userId);
        holder.adapter.getContextActivity().startActivity(intent);
    }
}
