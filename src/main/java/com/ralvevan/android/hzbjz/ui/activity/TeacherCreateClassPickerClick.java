/*
 * Hides the soft keyboard before showing the city picker, so the keyboard is not left covering the
 * picker.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import android.view.View;

class TeacherCreateClassPickerClick implements View.OnClickListener {

    final TeacherCreateClassActivity activity;

    TeacherCreateClassPickerClick(TeacherCreateClassActivity activity) {
        super();

        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.collapseSoftInputMethod();
        activity.cityPicker.show();
    }
}
