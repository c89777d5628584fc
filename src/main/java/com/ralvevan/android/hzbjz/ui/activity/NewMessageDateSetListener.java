/*
 * Stores the date and time picked in the dialog as NewMessageActivity's scheduledTime and shows it
 * in timeValue, formatted with the activity's timeFormat.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import com.ralvevan.android.hzbjz.ui.dialog.DateTimePickerDialog;

import java.util.Calendar;

class NewMessageDateSetListener implements DateTimePickerDialog.OnDateTimeSetListener {

  final NewMessageDateClickListener listener;

  NewMessageDateSetListener(NewMessageDateClickListener listener) {
    this.listener = listener;
  }

  @Override
  public void onDateTimeSet(final Calendar calendar) {
    // Keeping the Calendar lets a later click reopen the picker at this time, since
    // NewMessageDateClickListener reads scheduledTime.
    listener.activity.scheduledTime = calendar;
    listener.activity.timeValue.setText(NewMessageActivity.timeFormat.format(
        calendar.getTime()));
  }
}
