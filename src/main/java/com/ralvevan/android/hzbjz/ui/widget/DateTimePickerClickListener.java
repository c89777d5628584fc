/*
 * Click listener holding a DateTimePickerView; a click leaves the picker, its wheels and its
 * visibility unchanged.
 */
package com.ralvevan.android.hzbjz.ui.widget;

import android.view.View;

class DateTimePickerClickListener implements View.OnClickListener {
    final DateTimePickerView picker;

    DateTimePickerClickListener(DateTimePickerView picker) {
        this.picker = picker;
    }

    @Override
    public void onClick(View v) {
        // does nothing
    }
}
