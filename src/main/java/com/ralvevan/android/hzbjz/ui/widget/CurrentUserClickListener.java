/*
 * Click listener that opens the profile screen for the feed view's current user. The user id is
 * read from the owner when the click happens, not captured at construction.
 */
package com.ralvevan.android.hzbjz.ui.widget;

import android.content.Intent;
import android.view.View;

import com.ralvevan.android.hzbjz.ui.activity.ProfileActivity;

class CurrentUserClickListener implements View.OnClickListener {
    final QuestionFeedView owner;

    CurrentUserClickListener(QuestionFeedView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(owner.host.getContextActivity(), ProfileActivity.class);
        intent.putExtra("hzbjz.activity.extra.user-id", owner.currentUser._id);
        owner.host.getContextActivity().startActivity(intent);
    }
}
