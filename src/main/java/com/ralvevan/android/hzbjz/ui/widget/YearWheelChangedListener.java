package com.ralvevan.android.hzbjz.ui.widget;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;

class YearWheelChangedListener implements OnWheelChangedListener {
    final DatePickerView picker;

    YearWheelChangedListener(DatePickerView picker) {
        this.picker = picker;
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        picker.yearAdapter.setCurrentValue(newValue);
    }
}
