package com.ralvevan.android.hzbjz.ui.activity;

import android.view.View;

/**
 * Opens the gender picker on the pending choice, else on the stored gender.
 */
class GenderCellClickListener implements View.OnClickListener {

    final ProfileEditActivity activity;

    GenderCellClickListener(ProfileEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.genderPicker.setGender(activity.gender != 0 ? activity.gender : activity.user.gender);
        activity.genderPicker.show();
    }
}
