/*
 * Receives the user loaded for ProfileActivity. Success stores it and refreshes the view, failure
 * closes progress and reports the error, cancel closes progress, and each outcome clears
 * profileTask.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import com.ralvevan.android.hzbjz.entity.User;
import com.ralvevan.android.hzbjz.error.ApiException;
import com.ralvevan.android.hzbjz.request.base.ValueListener;

class ProfileUserCallback extends ValueListener<User> {

  final ProfileActivity activity;

  ProfileUserCallback(ProfileActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onSuccess(User user) {
    // The user is set before refreshView is called so that the refresh works from the loaded user.
    activity.user = user;
    activity.refreshView();
    activity.profileTask = null;
  }

  @Override
  public void onFailure(int errorCode, ApiException exception, String errorMessage) {
    activity.closeProgress();
    activity.handleException(errorCode, exception);
    activity.profileTask = null;
  }

  @Override
  public void onCancelled() {
    activity.closeProgress();
    activity.profileTask = null;
  }
}
