/*
 * Takes the uploaded chat icon in step two. Success stores the Image as chatIcon and shows its
 * thumbnail in iconView through the activity's image loader, and failure reports the error. Every
 * outcome closes progress and clears uploadTask.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import com.ralvevan.android.hzbjz.error.ApiException;
import com.ralvevan.android.hzbjz.image.Image;
import com.ralvevan.android.hzbjz.request.base.ValueListener;

class NewPublicChatStep2IconCallback extends ValueListener<Image> {

  final NewPublicChatStep2Activity activity;

  NewPublicChatStep2IconCallback(NewPublicChatStep2Activity activity) {
    this.activity = activity;
  }

  @Override
  public void onSuccess(Image image) {
    activity.closeProgress();
    // chatIcon is replaced only on success, so a failed or cancelled upload leaves any earlier
    // icon in place.
    activity.chatIcon = image;
    activity.chatIcon.displayThumbnail(activity.imageLoader, activity.iconView);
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
    activity.closeProgress();
    activity.uploadTask = null;
  }
}
