/*
 * Confirm button handler of the delete-student dialog; it asks the adapter to delete the captured
 * student by class id and id, then dismisses the dialog whether or not a request started.
 */
package com.ralvevan.android.hzbjz.ui.adapter;

import android.app.Dialog;
import android.view.View;

class ConfirmDeleteStudentListener implements View.OnClickListener {
    final DeleteStudentClickListener outer;
    final Dialog dialog;

    ConfirmDeleteStudentListener(DeleteStudentClickListener outer, Dialog dialog) {
        this.outer = outer;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        outer.adapter.deleteStudent(outer.student.classId, outer.student._id);
        dialog.dismiss();
    }
}
