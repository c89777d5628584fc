/*
 * Click handler that calls ProfileActivity.addFriend unless userId equals
 * AccountManager.getCurrentAccountId(), so a user cannot add their own profile.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import android.view.View;

import com.ralvevan.android.hzbjz.account.AccountManager;

class ProfileOwnerClickListener implements View.OnClickListener {

  final ProfileActivity activity;

  ProfileOwnerClickListener(ProfileActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    if (activity.userId != AccountManager.getCurrentAccountId()) {
      activity.addFriend();
    }
  }
}
