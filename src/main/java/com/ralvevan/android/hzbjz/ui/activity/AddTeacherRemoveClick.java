/*
 * Removes one row from the activity's form when that row's remove control is clicked.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import android.view.View;
import android.widget.LinearLayout;

class AddTeacherRemoveClick implements View.OnClickListener {

    final AddTeacherActivity activity;
    final LinearLayout layout;

    AddTeacherRemoveClick(AddTeacherActivity activity, LinearLayout layout) {
        super();

        this.activity = activity;
        this.layout = layout;
    }

    @Override
    public void onClick(View v) {
        // The row leaves the itemLayouts list as well as the screen, so later passes over
        // itemLayouts no longer see it.
        activity.itemLayouts.remove(layout);
        activity.studentsContainer.removeView(layout);
    }
}
