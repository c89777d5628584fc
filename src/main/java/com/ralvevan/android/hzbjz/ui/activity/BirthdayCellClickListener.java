package com.ralvevan.android.hzbjz.ui.activity;

import android.view.View;

import java.util.Calendar;

/**
 * Opens the birthday picker on the pending date, else on the stored birthday (picker default when
 * there is none).
 */
class BirthdayCellClickListener implements View.OnClickListener {

    final ProfileEditActivity activity;

    BirthdayCellClickListener(ProfileEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Calendar date = activity.birthdayCalendar != null ? activity.birthdayCalendar : activity.user.birthday;
        if (date != null) {
            activity.birthdayPicker.setCurrentDate(date);
        }
        activity.birthdayPicker.show();
    }
}
