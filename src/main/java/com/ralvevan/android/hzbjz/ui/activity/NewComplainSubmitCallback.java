/*
 * Follows the complaint submission for NewComplainActivity. Upload progress updates the progress
 * display, success closes progress and leaves the screen through onBackPressed, and failure or
 * cancel close progress, with failure also reporting the error.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import com.ralvevan.android.hzbjz.error.ApiException;
import com.ralvevan.android.hzbjz.request.base.ValueListener;

class NewComplainSubmitCallback extends ValueListener<Void> {

  final NewComplainActivity activity;

  NewComplainSubmitCallback(NewComplainActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onSuccess(Void result) {
    activity.closeProgress();
    activity.onBackPressed();
  }

  @Override
  public void onFailure(int errorCode, ApiException exception, String errorMessage) {
    activity.closeProgress();
    activity.handleException(errorCode, exception);
  }

  @Override
  public void onCancelled() {
    activity.closeProgress();
  }

  @Override
  public void onLoading(long loaded, long total, boolean indeterminate) {
    // loaded and total are passed through unchanged, and the indeterminate flag is ignored.
    activity.updateProgress(loaded, total);
  }
}
