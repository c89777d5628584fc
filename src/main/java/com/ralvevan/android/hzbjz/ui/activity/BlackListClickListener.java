/*
 * Click handler for SettingActivity that opens BlackListActivity through the activity's own
 * startActivity helper, which takes a class.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import android.view.View;

class BlackListClickListener implements View.OnClickListener {

    final SettingActivity activity;

    BlackListClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(BlackListActivity.class);
    }
}
