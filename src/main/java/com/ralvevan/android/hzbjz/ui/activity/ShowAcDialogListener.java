/*
 * Click handler that shows ProfileEditActivity's birthdayPicker, whatever view it is attached to.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import android.view.View;

class ShowAcDialogListener implements View.OnClickListener {

    final ProfileEditActivity activity;

    ShowAcDialogListener(ProfileEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.birthdayPicker.show();
    }
}
