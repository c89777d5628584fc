/*
 * Follows the profile save for ProfileEditActivity. Success closes progress and finishes the
 * screen, failure closes progress and reports the error, and each outcome clears saveTask.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import com.ralvevan.android.hzbjz.entity.User;
import com.ralvevan.android.hzbjz.error.ApiException;
import com.ralvevan.android.hzbjz.request.base.ValueListener;

class ProfileEditSaveCallback extends ValueListener<User> {

  final ProfileEditActivity activity;

  ProfileEditSaveCallback(ProfileEditActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onSuccess(User user) {
    activity.closeProgress();
    // The returned User is not used.
    activity.finish();
    activity.saveTask = null;
  }

  @Override
  public void onFailure(int errorCode, ApiException exception, String errorMessage) {
    activity.closeProgress();
    activity.handleException(errorCode, exception);
    activity.saveTask = null;
  }

  @Override
  public void onCancelled() {
    // Cancel only clears saveTask; progress is not closed here.
    activity.saveTask = null;
  }
}
