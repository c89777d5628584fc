/*
 * A clickable text span on a comment that opens the comment author's profile. It is drawn in the
 * clickable secondary text colour without an underline.
 */
package com.ralvevan.android.hzbjz.ui.widget;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.ralvevan.android.hzbjz.R;
import com.ralvevan.android.hzbjz.entity.MessageComment;
import com.ralvevan.android.hzbjz.ui.activity.ProfileActivity;

class ProfileLinkSpan extends ClickableSpan {

    final TrendMessageView.CommentAdapter.CommentHolder owner;
    final MessageComment comment;

    ProfileLinkSpan(TrendMessageView.CommentAdapter.CommentHolder owner, MessageComment comment) {
        this.owner = owner;
        this.comment = comment;
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        ds.setColor(owner.adapter.view.getResources().getColor(R.color.appSecondaryTextClickable));
        ds.setUnderlineText(false);
    }

    @Override
    public void onClick(View v) {
        // In a ClickPreventableTextView, a click that the view marks as ignored is dropped;
        // otherwise the span calls preventNextClick on the view before it navigates. For any other
        // view type the span always navigates.
        if (v instanceof ClickPreventableTextView) {
            if (((ClickPreventableTextView) v).ignoreSpannableClick()) {
                return;
            }
            ((ClickPreventableTextView) v).preventNextClick();
        }
        Intent intent = new Intent(owner.adapter.getContextActivity(), ProfileActivity.class);
        intent.putExtra("hzbjz.activity.extra.user-id", comment.userId);
        owner.adapter.getContextActivity().startActivity(intent);
    }
}
