/*
 * Opens ChatMessageActivity with the profile's userId as the user-id extra, which starts a chat
 * from the profile screen.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import android.content.Intent;
import android.view.View;

class ProfileChatClickListener implements View.OnClickListener {

  final ProfileActivity activity;

  ProfileChatClickListener(ProfileActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    Intent intent = new Intent(activity, ChatMessageActivity.class);
    intent.putExtra("hzbjz.activity.extra.user-id", activity.userId);
    activity.startActivity(intent);
  }
}
