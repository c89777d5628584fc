/*
 * Mirrors the gender wheel's position into the picker's adapter: each change passes the new index
 * to setCurrentValue, ignoring the old one.
 */
package com.ralvevan.android.hzbjz.ui.widget;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;

class GenderPickerWheelListener implements OnWheelChangedListener {
    final GenderPickerView picker;

    GenderPickerWheelListener(GenderPickerView picker) {
        this.picker = picker;
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        picker.adapter.setCurrentValue(newValue);
    }
}
