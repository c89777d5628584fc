/*
 * Whichever dialog button is pressed, passes control to the activity's handleUnauthorized and
 * returns true.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import com.ralvevan.android.hzbjz.ui.dialog.ButtonDialog;

class UnauthorizedDialogListener implements ButtonDialog.OnDialogButtonClickListener {

    final BaseActivity activity;

    UnauthorizedDialogListener(BaseActivity activity) {
        super();

        this.activity = activity;
    }

    @Override
    public boolean onDialogButtonClicked(ButtonDialog.DialogButton which) {
        activity.handleUnauthorized();

        return true;
    }
}
