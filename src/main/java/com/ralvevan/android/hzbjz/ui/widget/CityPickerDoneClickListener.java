package com.ralvevan.android.hzbjz.ui.widget;

import android.view.View;

import com.ralvevan.android.hzbjz.entity.Province;

/**
 * Reports the province and city under the wheels to the picker's listener, then hides the picker.
 */
class CityPickerDoneClickListener implements View.OnClickListener {
    final CityPickerView picker;

    CityPickerDoneClickListener(CityPickerView picker) {
        this.picker = picker;
    }

    @Override
    public void onClick(View v) {
        Province province = picker.provinces.get(picker.provinceView.getCurrentItem());
        if (picker.pickerListener != null) {
            picker.pickerListener.onPickerDone(province, province.cities.get(picker.cityView.getCurrentItem()));
        }
        picker.setVisibility(View.GONE);
    }
}
