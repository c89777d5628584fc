/*
 * Click handler that opens ChangePasswordActivity from a SettingActivity, passing only the target
 * class to the activity's startActivity helper.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import android.view.View;

class ChangePasswordClickListener implements View.OnClickListener {

    final SettingActivity activity;

    ChangePasswordClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(ChangePasswordActivity.class);
    }
}
