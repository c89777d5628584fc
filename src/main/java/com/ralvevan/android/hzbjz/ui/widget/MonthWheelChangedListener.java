/*
 * Passes each new index of its wheel to the date picker's monthAdapter as the current value,
 * ignoring the old index; nothing else is updated.
 */
package com.ralvevan.android.hzbjz.ui.widget;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;

class MonthWheelChangedListener implements OnWheelChangedListener {
    final DatePickerView picker;

    MonthWheelChangedListener(DatePickerView picker) {
        this.picker = picker;
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        picker.monthAdapter.setCurrentValue(newValue);
    }
}
