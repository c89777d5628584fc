/*
 * Opens UserAnsweredQuestionActivity for the profile's user, passing ProfileActivity's userId
 * under the user-id extra key.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import android.content.Intent;
import android.view.View;

class ProfileAnsweredQuestionClickListener implements View.OnClickListener {

  final ProfileActivity activity;

  ProfileAnsweredQuestionClickListener(ProfileActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    Intent intent = new Intent(activity, UserAnsweredQuestionActivity.class);
    intent.putExtra("hzbjz.activity.extra.user-id", activity.userId);
    activity.startActivity(intent);
  }
}
