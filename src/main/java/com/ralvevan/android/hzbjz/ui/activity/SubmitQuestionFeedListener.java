/*
 * Submits the text typed in QuestionFeedActivity's feedInput, trimmed, as a feed reply, or marks
 * the field with an error when it is empty or only whitespace.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import android.text.TextUtils;
import android.view.View;

class SubmitQuestionFeedListener implements View.OnClickListener {

    final QuestionFeedActivity activity;

    SubmitQuestionFeedListener(QuestionFeedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (TextUtils.isEmpty(activity.feedInput.getText())) {
            // Empty input and blank input both get the same empty-text error.
            activity.feedInput.setError("");
        } else {
            String feed = activity.feedInput.getText().toString().trim();
            if (TextUtils.isEmpty(feed)) {
                activity.feedInput.setError("");
            } else {
                activity.submitFeed(feed);
            }
        }
    }
}
