/*
 * Keeps the province adapter's current value in step with the wheel it is attached to, passing on
 * the new index at each change; oldValue is not used.
 */
package com.ralvevan.android.hzbjz.ui.widget;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;

class CityWheelChangedListener implements OnWheelChangedListener {
    final CityPickerView picker;

    CityWheelChangedListener(CityPickerView picker) {
        this.picker = picker;
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // Province wheel: its selected index becomes the adapter's current value.
        picker.provinceAdapter.setCurrentValue(newValue);
    }
}
