/*
 * Opens ProfileActivity for the answerer captured at construction when the icon is clicked. The
 * answerer's user id goes in the user-id extra, and the adapter's host activity is both the Intent
 * context and the activity that starts it.
 */
package com.ralvevan.android.hzbjz.ui.widget;

import android.content.Intent;
import android.view.View;

import com.ralvevan.android.hzbjz.entity.User;
import com.ralvevan.android.hzbjz.ui.activity.ProfileActivity;

class AnswererProfileListener implements View.OnClickListener {

    final QuestionAnswerView owner;
    final User user;

    AnswererProfileListener(QuestionAnswerView owner, User user) {
        this.owner = owner;
        this.user = user;
    }

    @Override
    public void onClick(View v) {
        Intent profileIntent = new Intent(owner.host.getContextActivity(), ProfileActivity.class);
        profileIntent.putExtra("hzbjz.activity.extra.user-id", user._id);
        owner.host.getContextActivity().startActivity(profileIntent);
    }
}
