/*
 * Forwards clicks on the finish control to validateAndCreateClass, which checks the form and
 * starts creating the class.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import android.view.View;

class TeacherCreateClassFinishClick implements View.OnClickListener {

    final TeacherCreateClassActivity activity;

    TeacherCreateClassFinishClick(TeacherCreateClassActivity activity) {
        super();

        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.validateAndCreateClass();
    }
}
