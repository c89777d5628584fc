package com.ralvevan.android.hzbjz.ui.activity;

import android.view.View;

/**
 * Opens the add-student screen from the students list.
 */
class StudentsAddClick implements View.OnClickListener {

    final StudentsActivity activity;

    StudentsAddClick(StudentsActivity activity) {
        super();

        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(AddStudentActivity.class);
    }
}
