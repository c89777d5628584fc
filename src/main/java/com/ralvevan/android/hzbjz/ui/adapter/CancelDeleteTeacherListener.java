/*
 * Click handler for the cancel button of the delete-teacher confirmation dialog; it only dismisses
 * the dialog and sends no request.
 */
package com.ralvevan.android.hzbjz.ui.adapter;

import android.app.Dialog;
import android.view.View;

class CancelDeleteTeacherListener implements View.OnClickListener {
    final DeleteTeacherClickListener outer;
    final Dialog dialog;

    CancelDeleteTeacherListener(DeleteTeacherClickListener outer, Dialog dialog) {
        this.outer = outer;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
