/*
 * Handles the outcome of a question feed refresh for a QuestionAnswerView. Every outcome dismisses
 * the loading indicator. Success also has the adapter redraw, and failure first hands the status
 * and exception to the activity.
 */
package com.ralvevan.android.hzbjz.ui.widget;

import com.ralvevan.android.hzbjz.entity.QuestionFeed;
import com.ralvevan.android.hzbjz.error.ApiException;
import com.ralvevan.android.hzbjz.request.base.ValueListener;

class QuestionFeedRefreshCallback extends ValueListener<QuestionFeed> {
    final QuestionAnswerView owner;

    QuestionFeedRefreshCallback(QuestionAnswerView owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(QuestionFeed feed) {
        owner.dismissLoading();
        owner.host.notifyDataSetChanged();
    }

    @Override
    public void onFailure(int status, ApiException e, String message) {
        owner.host.getContextActivity().handleException(status, e);
        owner.dismissLoading();
    }

    @Override
    public void onCancelled() {
        owner.dismissLoading();
    }
}
