/*
 * Opens a date-time picker for NewMessageActivity. It starts from the scheduled time already
 * chosen or, when none is set, from the current time, and hands the choice to
 * NewMessageDateSetListener.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import android.view.View;

class NewMessageDateClickListener implements View.OnClickListener {

  final NewMessageActivity activity;

  NewMessageDateClickListener(NewMessageActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    final long now = System.currentTimeMillis();
    // A null scheduledTime means no time has been picked yet, so the picker opens at now.
    final long initialTime = (activity.scheduledTime != null ?
        activity.scheduledTime.getTimeInMillis() : now);

    activity.showDateTimePickerDialog(null, initialTime, new NewMessageDateSetListener(this));
  }
}
