/*
 * Click handler that shows ProfileEditActivity's genderPicker when its view is clicked.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import android.view.View;

class ShowAdDialogListener implements View.OnClickListener {

    final ProfileEditActivity activity;

    ShowAdDialogListener(ProfileEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.genderPicker.show();
    }
}
