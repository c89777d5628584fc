/*
 * Click handler for the cancel button of the delete-student confirmation dialog; it only dismisses
 * the dialog and sends no request.
 */
package com.ralvevan.android.hzbjz.ui.adapter;

import android.app.Dialog;
import android.view.View;

class CancelDeleteStudentListener implements View.OnClickListener {
    final DeleteStudentClickListener outer;
    final Dialog dialog;

    CancelDeleteStudentListener(DeleteStudentClickListener outer, Dialog dialog) {
        this.outer = outer;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
