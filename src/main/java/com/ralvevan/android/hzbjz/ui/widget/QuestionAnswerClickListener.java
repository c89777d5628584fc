/*
 * Opens the question feed screen for the owning item view's question. It passes the question id
 * and the current account id as extras.
 */
package com.ralvevan.android.hzbjz.ui.widget;

import android.content.Intent;
import android.view.View;

import com.ralvevan.android.hzbjz.account.AccountManager;
import com.ralvevan.android.hzbjz.ui.activity.QuestionFeedActivity;

class QuestionAnswerClickListener implements View.OnClickListener {
    final QuestionItemView owner;

    QuestionAnswerClickListener(QuestionItemView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // start question feed activity
        Intent intent = new Intent(owner.host.getContextActivity(), QuestionFeedActivity.class);
        // Read at click time, so the id follows the most recent setQuestionItem call on the owner.
        intent.putExtra("hzbjz.activity.extra.question-id", owner.question._id);
        intent.putExtra("hzbjz.activity.extra.user-id", AccountManager.getCurrentAccountId());
        owner.host.getContextActivity().startActivity(intent);
    }
}
