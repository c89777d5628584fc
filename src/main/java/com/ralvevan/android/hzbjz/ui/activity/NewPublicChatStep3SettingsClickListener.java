/*
 * Click handler in step three that opens ChatSettingActivity for the given chat id under the
 * shared chat-id extra key.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import android.content.Intent;
import android.view.View;

class NewPublicChatStep3SettingsClickListener implements View.OnClickListener {

  final NewPublicChatStep3Activity activity;
  final long chatId;

  NewPublicChatStep3SettingsClickListener(NewPublicChatStep3Activity activity, long chatId) {
    this.activity = activity;
    this.chatId = chatId;
  }

  @Override
  public void onClick(View v) {
    Intent intent = new Intent(activity, ChatSettingActivity.class);
    intent.putExtra("hzbjz.activity.extra.chat-id", chatId);
    activity.startActivity(intent);

    // Finishing after the start takes step three off the back stack, so Back from the settings
    // screen does not return to it.
    activity.finish();
  }
}
