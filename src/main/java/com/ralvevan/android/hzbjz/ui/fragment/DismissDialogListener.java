/*
 * Closes the no-class guide dialog shown by MessageTitleBarListener when its OK button is tapped;
 * only the dialog reference is used on click.
 */
package com.ralvevan.android.hzbjz.ui.fragment;

import android.app.Dialog;
import android.view.View;

class DismissDialogListener implements View.OnClickListener {


    final MessageTitleBarListener owner;
    final Dialog dialog;

    DismissDialogListener(final MessageTitleBarListener listener, final Dialog dialog) {
        this.owner = listener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        this.dialog.dismiss();

    }
}
