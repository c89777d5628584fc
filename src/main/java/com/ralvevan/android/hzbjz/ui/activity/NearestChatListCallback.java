/*
 * Receives the list of nearby chats for NearestPublicChatActivity. Success replaces the adapter's
 * items and redraws the list, and failure reports the error. Every outcome closes progress and
 * clears nearestTask.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import com.ralvevan.android.hzbjz.entity.Chat;
import com.ralvevan.android.hzbjz.error.ApiException;
import com.ralvevan.android.hzbjz.request.base.ValueListener;

import java.util.List;

class NearestChatListCallback extends ValueListener<List<Chat>> {

  final NearestPublicChatActivity activity;

  NearestChatListCallback(NearestPublicChatActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onSuccess(List<Chat> chats) {
    activity.closeProgress();
    activity.adapter.setItems(chats);
    // Called after setItems so that the list view redraws with the new items.
    activity.adapter.notifyDataSetChanged();
    activity.nearestTask = null;
  }

  @Override
  public void onFailure(int errorCode, ApiException exception, String errorMessage) {
    activity.closeProgress();
    activity.handleException(errorCode, exception);
    activity.nearestTask = null;
  }

  @Override
  public void onCancelled() {
    activity.closeProgress();
    activity.nearestTask = null;
  }
}
