/*
 * Click handler that closes the Dialog passed to its constructor, whatever view was clicked.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import android.app.Dialog;
import android.view.View;

class DismissDialogListener implements View.OnClickListener {

    final ProfileEditNameClickListener owner;
    final Dialog dialog;

    DismissDialogListener(ProfileEditNameClickListener owner, Dialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
