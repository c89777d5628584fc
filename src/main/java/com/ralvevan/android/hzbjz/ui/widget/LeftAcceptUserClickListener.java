/*
 * Opens the profile screen for a user fixed at construction. It reaches the activity through the
 * owning feed view's adapter, both to build the intent and to launch it.
 */
package com.ralvevan.android.hzbjz.ui.widget;

import android.content.Intent;
import android.view.View;

import com.ralvevan.android.hzbjz.entity.User;
import com.ralvevan.android.hzbjz.ui.activity.ProfileActivity;

class LeftAcceptUserClickListener implements View.OnClickListener {
    final QuestionFeedView owner;
    /**
     * Captured when the accept panel is bound; each bind attaches a fresh listener, so this
     * matches the avatar currently shown.
     */
    final User user;

    LeftAcceptUserClickListener(QuestionFeedView owner, User user) {
        this.owner = owner;
        this.user = user;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(owner.host.getContextActivity(), ProfileActivity.class);
        intent.putExtra("hzbjz.activity.extra.user-id", user._id);
        owner.host.getContextActivity().startActivity(intent);
    }
}
