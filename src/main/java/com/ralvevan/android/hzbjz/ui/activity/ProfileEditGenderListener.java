/*
 * Receives the gender picked in GenderPickerView, stores the int on ProfileEditActivity and shows
 * its text form from User.getGenderString.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import com.ralvevan.android.hzbjz.entity.User;
import com.ralvevan.android.hzbjz.ui.widget.GenderPickerView;

class ProfileEditGenderListener implements GenderPickerView.OnPickerDoneListener {

  final ProfileEditActivity activity;

  ProfileEditGenderListener(ProfileEditActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onPickerDone(int gender) {
    activity.gender = gender;
    activity.genderView.setText(User.getGenderString(activity.gender));
  }
}
