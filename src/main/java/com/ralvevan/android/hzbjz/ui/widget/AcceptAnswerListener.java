/*
 * Forwards a click on the accept-answer control to its owning QuestionAnswerView, which then
 * starts the accept request.
 */
package com.ralvevan.android.hzbjz.ui.widget;

import android.view.View;

class AcceptAnswerListener implements View.OnClickListener {

    final QuestionAnswerView owner;

    AcceptAnswerListener(QuestionAnswerView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.acceptAnswer();
    }
}
