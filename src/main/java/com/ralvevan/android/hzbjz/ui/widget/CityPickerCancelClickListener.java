package com.ralvevan.android.hzbjz.ui.widget;

import android.view.View;

/**
 * Holds the picker but ignores clicks on the mask, so the picker stays as it is.
 */
class CityPickerCancelClickListener implements View.OnClickListener {
    final CityPickerView picker;

    CityPickerCancelClickListener(CityPickerView picker) {
        this.picker = picker;
    }

    @Override
    public void onClick(View v) {
        // does nothing
    }
}
