/*
 * Calls the activity's updateEmptyView whenever the observed data set reports a change, keeping
 * the empty state in step with the data.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import android.database.DataSetObserver;

class UserAnsweredQuestionObserver extends DataSetObserver {

    final UserAnsweredQuestionActivity activity;

    UserAnsweredQuestionObserver(UserAnsweredQuestionActivity activity) {
        super();

        this.activity = activity;
    }

    @Override
    public void onChanged() {
        activity.updateEmptyView();
    }
}
