/*
 * Click handler for a row's remove control: it drops that row from the owning activity's tracked
 * list and from its container view.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import android.view.View;
import android.widget.LinearLayout;

class AddStudentRemoveClickListener implements View.OnClickListener {
    final AddStudentActivity owner;
    final LinearLayout row;

    AddStudentRemoveClickListener(AddStudentActivity activity, LinearLayout layout) {
        owner = activity;
        row = layout;
    }

    public void onClick(View v) {
        owner.itemLayouts.remove(row);
        owner.studentsContainer.removeView(row);
    }
}
