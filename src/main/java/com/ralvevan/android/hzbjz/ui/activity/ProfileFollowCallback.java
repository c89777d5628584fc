/*
 * Handles a follow toggle from ProfileActivity. On success it flips the add-friend button and the
 * dialog's delete-friend item to match the new state, and failure reports the error. Every outcome
 * closes progress and clears addFriendTask.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import android.view.View;

import com.ralvevan.android.hzbjz.error.ApiException;
import com.ralvevan.android.hzbjz.request.base.ResultListener;

class ProfileFollowCallback extends ResultListener {

  final ProfileActivity activity;

  ProfileFollowCallback(ProfileActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onSuccess(Object result) {
    activity.closeProgress();
    // The button's current visibility sets the direction of the toggle. Visible means hide it and
    // add deleteFriendItem; hidden means show it and remove that item.
    if (activity.addFriendButton.getVisibility() == View.VISIBLE) {
      activity.addFriendButton.setVisibility(View.GONE);
      activity.dialogItems.add(activity.deleteFriendItem);
    } else {
      activity.addFriendButton.setVisibility(View.VISIBLE);
      activity.dialogItems.remove(activity.deleteFriendItem);
    }
    activity.addFriendTask = null;
  }

  @Override
  public void onFailure(int errorCode, ApiException exception, String errorMessage) {
    activity.closeProgress();
    activity.handleException(errorCode, exception);
    activity.addFriendTask = null;
  }

  @Override
  public void onCancelled() {
    activity.closeProgress();
    activity.addFriendTask = null;
  }
}
