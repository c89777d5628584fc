/*
 * Deletes one entry row from the import form when its remove control is clicked, updating the
 * tracked list and the visible container together.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import android.view.View;
import android.widget.LinearLayout;

class TeacherImportStudentsRemoveClick implements View.OnClickListener {

    final TeacherImportStudentsActivity activity;
    final LinearLayout layout;

    TeacherImportStudentsRemoveClick(TeacherImportStudentsActivity activity, LinearLayout layout) {
        super();

        this.activity = activity;
        this.layout = layout;
    }

    @Override
    public void onClick(View v) {
        // Removing from itemLayouts as well as the view keeps both in step, so code that walks
        // itemLayouts skips the deleted row.
        activity.itemLayouts.remove(layout);
        activity.studentsContainer.removeView(layout);
    }
}
