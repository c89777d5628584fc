/*
 * Keeps the picker's hour adapter in step with its wheel: each change passes the new wheel index
 * to setCurrentValue, and the old index is ignored.
 */
package com.ralvevan.android.hzbjz.ui.widget;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;

class DateTimePickerHourWheelListener implements OnWheelChangedListener {
    final DateTimePickerView picker;

    DateTimePickerHourWheelListener(DateTimePickerView picker) {
        this.picker = picker;
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        picker.hourAdapter.setCurrentValue(newValue);
    }
}
