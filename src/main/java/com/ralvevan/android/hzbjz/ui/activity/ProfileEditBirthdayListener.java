/*
 * Takes the date from the birthday picker and keeps the Calendar as birthdayCalendar on
 * ProfileEditActivity. It then shows that date in birthdayView, formatted by
 * TimeFormatter.dateForBirthday.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import com.ralvevan.android.hzbjz.ui.widget.DatePickerView;
import com.ralvevan.android.hzbjz.util.TimeFormatter;

import java.util.Calendar;

class ProfileEditBirthdayListener implements DatePickerView.OnDatePickedListener {

  final ProfileEditActivity activity;

  ProfileEditBirthdayListener(ProfileEditActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onPickerDone(Calendar calendar) {
    activity.birthdayCalendar = calendar;
    activity.birthdayView.setText(TimeFormatter.dateForBirthday(activity.birthdayCalendar));
  }
}
