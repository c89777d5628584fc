/*
 * Attached to a wheel of a city picker, it forwards every new index to
 * cityAdapter.setCurrentValue. Nothing else in the picker is updated here, and oldValue is unused.
 */
package com.ralvevan.android.hzbjz.ui.widget;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;

class DistrictWheelChangedListener implements OnWheelChangedListener {
    final CityPickerView picker;

    DistrictWheelChangedListener(CityPickerView picker) {
        this.picker = picker;
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // City wheel: its selected index becomes the adapter's current value.
        picker.cityAdapter.setCurrentValue(newValue);
    }
}
