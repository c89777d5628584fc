/*
 * Opens the question list screen with the extra "hzbjz.activity.extra.type" set to 2, leaving the
 * current screen open beneath it.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import android.content.Intent;
import android.view.View;

class UserAnsweredQuestionClick implements View.OnClickListener {

    final UserAnsweredQuestionActivity activity;

    UserAnsweredQuestionClick(UserAnsweredQuestionActivity activity) {
        super();

        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, QuestionsActivity.class);
        intent.putExtra("hzbjz.activity.extra.type", 2);
        activity.startActivity(intent);
    }
}
