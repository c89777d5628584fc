/*
 * Click handler that opens ProfileEditActivity from ProfileActivity through the activity's
 * startActivity(Class) helper.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import android.view.View;

class ProfileEditClickListener implements View.OnClickListener {

  final ProfileActivity activity;

  ProfileEditClickListener(ProfileActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.startActivity(ProfileEditActivity.class);
  }
}
