/*
 * Finishes the blacklist request for ProfileActivity without using its result. Success only closes
 * progress, failure also passes the error to handleException, and each outcome clears
 * blacklistTask.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import com.ralvevan.android.hzbjz.error.ApiException;
import com.ralvevan.android.hzbjz.request.base.ResultListener;

class ProfileVoidCallback extends ResultListener<Void> {

  final ProfileActivity activity;

  ProfileVoidCallback(ProfileActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onSuccess(Void result) {
    activity.closeProgress();
    activity.blacklistTask = null;
  }

  @Override
  public void onFailure(int errorCode, ApiException exception, String errorMessage) {
    activity.closeProgress();
    activity.handleException(errorCode, exception);
    activity.blacklistTask = null;
  }

  @Override
  public void onCancelled() {
    activity.closeProgress();
    activity.blacklistTask = null;
  }
}
