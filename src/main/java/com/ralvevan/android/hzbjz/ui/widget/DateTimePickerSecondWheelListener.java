package com.ralvevan.android.hzbjz.ui.widget;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;

class DateTimePickerSecondWheelListener implements OnWheelChangedListener {
    final DateTimePickerView picker;

    DateTimePickerSecondWheelListener(DateTimePickerView picker) {
        this.picker = picker;
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // Copies the second wheel's selected index into the am/pm adapter as its current value.
        picker.amPmAdapter.setCurrentValue(newValue);
    }
}
