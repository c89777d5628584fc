/*
 * Handles the creation of a public chat in step two. On success it opens
 * NewPublicChatStep3Activity with the new chat's id and finishes step two. Failure and cancel
 * close progress, failure also reports the error, and each outcome clears createChatTask.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import android.content.Intent;

import com.ralvevan.android.hzbjz.entity.Chat;
import com.ralvevan.android.hzbjz.error.ApiException;
import com.ralvevan.android.hzbjz.request.base.ValueListener;

class NewPublicChatStep2ChatCallback extends ValueListener<Chat> {

  final NewPublicChatStep2Activity activity;

  NewPublicChatStep2ChatCallback(NewPublicChatStep2Activity activity) {
    this.activity = activity;
  }

  @Override
  public void onSuccess(Chat chat) {
    Intent intent = new Intent(activity, NewPublicChatStep3Activity.class);
    // This is the same extra key that NewPublicChatStep3SettingsClickListener uses to pass the
    // chat id on to ChatSettingActivity.
    intent.putExtra("hzbjz.activity.extra.chat-id", chat._id);
    activity.startActivity(intent);
    // Progress is not closed on success; the step-two activity is finished right after step three
    // starts.
    activity.finish();
    activity.createChatTask = null;
  }

  @Override
  public void onFailure(int errorCode, ApiException exception, String errorMessage) {
    activity.closeProgress();
    activity.handleException(errorCode, exception);
    activity.createChatTask = null;
  }

  @Override
  public void onCancelled() {
    activity.closeProgress();
    activity.createChatTask = null;
  }
}
