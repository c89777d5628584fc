/*
 * Click handler that starts sign-out by calling SettingActivity.signOut for any click on its view.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import android.view.View;

class SettingActionListener implements View.OnClickListener {

    final SettingActivity activity;

    SettingActionListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.signOut();
    }
}
