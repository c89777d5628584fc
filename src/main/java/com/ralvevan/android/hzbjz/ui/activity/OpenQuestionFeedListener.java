/*
 * Opens QuestionFeedActivity for the question shown in QuestionDetailActivity, passing the
 * question id and the signed-in account's id as extras.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import android.content.Intent;
import android.view.View;

import com.ralvevan.android.hzbjz.account.AccountManager;

class OpenQuestionFeedListener implements View.OnClickListener {

    final QuestionDetailActivity activity;

    OpenQuestionFeedListener(QuestionDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, QuestionFeedActivity.class);
        intent.putExtra("hzbjz.activity.extra.question-id", activity.questionId);
        // The user id comes from AccountManager at click time, not from the question.
        intent.putExtra("hzbjz.activity.extra.user-id", AccountManager.getCurrentAccountId());
        activity.startActivity(intent);
    }
}
