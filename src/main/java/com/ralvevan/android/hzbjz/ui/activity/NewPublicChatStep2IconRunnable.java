/*
 * Deferred action that uploads the first picked image as the chat icon. It uses the imagePath of
 * element 0 of a raw list whose items are cast to ImageItem.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import com.ralvevan.android.hzbjz.image.ImageItem;

import java.util.List;

class NewPublicChatStep2IconRunnable implements Runnable {

  final NewPublicChatStep2Activity activity;
  final List images;

  NewPublicChatStep2IconRunnable(NewPublicChatStep2Activity activity, List images) {
    this.activity = activity;
    this.images = images;
  }

  @Override
  public void run() {
    // Precondition: the list must hold at least one ImageItem, and any later entries are ignored.
    activity.uploadIcon(((ImageItem) images.get(0)).imagePath);
  }
}
