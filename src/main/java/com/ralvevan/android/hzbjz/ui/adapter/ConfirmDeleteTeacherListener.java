/*
 * Confirm button handler of the delete-teacher dialog; it asks the adapter to delete the captured
 * teacher by class id and id, then dismisses the dialog whether or not a request started.
 */
package com.ralvevan.android.hzbjz.ui.adapter;

import android.app.Dialog;
import android.view.View;

class ConfirmDeleteTeacherListener implements View.OnClickListener{
    final DeleteTeacherClickListener outer;
    final Dialog dialog;
    ConfirmDeleteTeacherListener(DeleteTeacherClickListener outer,Dialog dialog){
        this.outer = outer;
        this.dialog = dialog;
    }
    @Override
    public void onClick(View v) {
        outer.adapter.deleteTeacher(outer.teacher.classId,outer.teacher._id);
        dialog.dismiss();
    }
}
