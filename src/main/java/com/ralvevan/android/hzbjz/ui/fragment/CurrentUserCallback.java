/*
 * Receives the outcome of MeFragment's profile fetch. On success it redraws the header from
 * AccountManager rather than from the result, and clears UnreadManager's cache. Every outcome
 * clears owner.currentUserTask so that fetchCurrentUser can start another request.
 */
package com.ralvevan.android.hzbjz.ui.fragment;

import com.ralvevan.android.hzbjz.entity.User;
import com.ralvevan.android.hzbjz.error.ApiException;
import com.ralvevan.android.hzbjz.request.base.ValueListener;
import com.ralvevan.android.hzbjz.util.UnreadManager;

class CurrentUserCallback extends ValueListener<User> {

    final MeFragment owner;

    CurrentUserCallback(final MeFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onSuccess(User result) {
        owner.refreshUserInfo();
        UnreadManager.getInstance().clearCash();
        owner.currentUserTask = null;
    }

    @Override
    public void onFailure(int errorCode, ApiException exception, String url) {
        owner.handleException(errorCode, exception);
        owner.currentUserTask = null;
    }

    @Override
    public void onCancelled() {
        owner.currentUserTask = null;
    }
}
