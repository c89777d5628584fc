/*
 * Shows an info dialog explaining how to change the mobile number, with positive and negative
 * buttons. ChangeMobileDialogListener then opens ChangeMobileActivity if the positive button is
 * pressed.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import android.view.View;

import com.ralvevan.android.hzbjz.R;

class MobileChangeHelpListener implements View.OnClickListener {

    /**
     * ChangeMobileDialogListener also reads this field through its owner field.
     */
    final SettingActivity activity;

    MobileChangeHelpListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showInfoDialog(activity.getString(R.string.setting_info_dialog_title),
                activity.getString(R.string.setting_change_mobile_help),
                activity.getString(R.string.setting_change_mobile_positive_button),
                activity.getString(R.string.setting_change_mobile_nagative_button),
                new ChangeMobileDialogListener(this));
    }
}
