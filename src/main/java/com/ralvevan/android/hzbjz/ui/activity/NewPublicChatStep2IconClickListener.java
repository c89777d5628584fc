/*
 * Click handler that starts picking the chat icon image by calling pickImageForIcon on the
 * step-two activity.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import android.view.View;

class NewPublicChatStep2IconClickListener implements View.OnClickListener {

  final NewPublicChatStep2Activity activity;

  NewPublicChatStep2IconClickListener(NewPublicChatStep2Activity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.pickImageForIcon();
  }
}
