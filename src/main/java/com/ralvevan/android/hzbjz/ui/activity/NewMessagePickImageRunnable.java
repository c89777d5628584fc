/*
 * Runnable that calls NewMessageActivity.pickImage when run, so image picking can be passed along
 * as a deferred action.
 */
package com.ralvevan.android.hzbjz.ui.activity;

class NewMessagePickImageRunnable implements Runnable {

  final NewMessageActivity activity;

  NewMessagePickImageRunnable(NewMessageActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    activity.pickImage();
  }
}
