package com.ralvevan.android.hzbjz.ui.widget;

import android.view.View;

/**
 * Listener of the date picker's mask: consumes the click so it does not reach the views below.
 */
class DatePickerCancelClickListener implements View.OnClickListener {

    final DatePickerView picker;

    DatePickerCancelClickListener(DatePickerView picker) {
        this.picker = picker;
    }

    @Override
    public void onClick(View v) {
        // does nothing
    }
}
