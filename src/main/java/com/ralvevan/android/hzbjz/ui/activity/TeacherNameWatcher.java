package com.ralvevan.android.hzbjz.ui.activity;

import android.view.View;
import android.widget.LinearLayout;

/**
 * The teacher-name rows of AddTeacherActivity behave like the student-name rows.
 */
class TeacherNameWatcher extends StudentNameWatcher {
    TeacherNameWatcher(AddTeacherActivity activity, LinearLayout row, View deleteButton) {
        super(activity::createItem, row, deleteButton);
    }
}
