/*
 * Receives the outcome of an image upload for MessageWorksActivity. A successful upload hands the
 * Image to sendImage, a failure closes progress and reports the error, and every outcome clears
 * uploadTask.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import com.ralvevan.android.hzbjz.error.ApiException;
import com.ralvevan.android.hzbjz.image.Image;
import com.ralvevan.android.hzbjz.request.base.ValueListener;

class MessageWorksImageCallback extends ValueListener<Image> {

  final MessageWorksActivity activity;

  MessageWorksImageCallback(MessageWorksActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onSuccess(Image image) {
    // Unlike onFailure, this does not close progress, because sendImage goes on with the uploaded
    // image.
    activity.sendImage(image);
    activity.uploadTask = null;
  }

  @Override
  public void onFailure(int errorCode, ApiException exception, String errorMessage) {
    activity.closeProgress();
    activity.handleException(errorCode, exception);
    activity.uploadTask = null;
  }

  @Override
  public void onCancelled() {
    activity.uploadTask = null;
  }
}
