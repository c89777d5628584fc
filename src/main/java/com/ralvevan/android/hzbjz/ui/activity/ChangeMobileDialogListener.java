/*
 * Handles a button press on the change-mobile help dialog built by MobileChangeHelpListener, and
 * opens ChangeMobileActivity only for the positive button.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import com.ralvevan.android.hzbjz.ui.dialog.ButtonDialog;

class ChangeMobileDialogListener implements ButtonDialog.OnDialogButtonClickListener {

    final MobileChangeHelpListener owner;

    ChangeMobileDialogListener(MobileChangeHelpListener owner) {
        this.owner = owner;
    }

    @Override
    public boolean onDialogButtonClicked(ButtonDialog.DialogButton button) {
        // Any other button, such as the negative one, does nothing here.
        if (button.equals(ButtonDialog.DialogButton.POSITIVE)) {
            owner.activity.startActivity(ChangeMobileActivity.class);
        }
        return false;
    }
}
