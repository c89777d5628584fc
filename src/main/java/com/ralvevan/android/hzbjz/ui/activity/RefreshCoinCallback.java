/*
 * Shows the coin balance of a freshly loaded User in QuestionPublishActivity's coinView, and
 * clears userCoinRequest on every outcome.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import com.ralvevan.android.hzbjz.entity.User;
import com.ralvevan.android.hzbjz.error.ApiException;
import com.ralvevan.android.hzbjz.request.base.ValueListener;

class RefreshCoinCallback extends ValueListener<User> {

    final QuestionPublishActivity activity;

    RefreshCoinCallback(QuestionPublishActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(User result) {
        // The balance is written as its decimal string; for example, 120 becomes "120".
        activity.coinView.setText(String.valueOf(result.coin));
        activity.userCoinRequest = null;
    }

    @Override
    public void onFailure(int errorCode, ApiException e, String errorString) {
        // On failure the old balance text stays.
        activity.handleException(errorCode, e);
        activity.userCoinRequest = null;
    }

    @Override
    public void onCancelled() {
        activity.userCoinRequest = null;
    }
}
