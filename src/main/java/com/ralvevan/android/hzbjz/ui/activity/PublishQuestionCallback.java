/*
 * Receives the outcome of publishing a question from QuestionPublishActivity and hands each case
 * back to the activity.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import com.ralvevan.android.hzbjz.error.ApiException;
import com.ralvevan.android.hzbjz.request.base.ValueListener;

/**
 * Every outcome calls onPublishFinished, and only success also finishes the screen.
 */
class PublishQuestionCallback extends ValueListener<Void> {

    final QuestionPublishActivity activity;

    PublishQuestionCallback(QuestionPublishActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Void result) {
        // On success, onPublishFinished runs before finish.
        activity.onPublishFinished();
        activity.finish();
    }

    @Override
    public void onFailure(int errorCode, ApiException e, String errorString) {
        // On failure, the error is reported through handleException before onPublishFinished runs.
        activity.handleException(errorCode, e);
        activity.onPublishFinished();
    }

    @Override
    public void onCancelled() {
        activity.onPublishFinished();
    }
}
