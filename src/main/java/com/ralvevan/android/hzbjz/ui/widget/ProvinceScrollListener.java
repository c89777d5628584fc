/*
 * Reacts only to the end of a scroll; the start callback is empty, so the city wheel keeps its old
 * list while scrolling.
 */
package com.ralvevan.android.hzbjz.ui.widget;

import com.ralvevan.android.hzbjz.entity.City;
import com.ralvevan.android.hzbjz.entity.Province;

import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;

/**
 * When the province wheel stops, the city wheel is refilled with that province's cities.
 */
class ProvinceScrollListener implements OnWheelScrollListener {
    final CityPickerView picker;

    ProvinceScrollListener(CityPickerView picker) {
        this.picker = picker;
    }

    @Override
    public void onScrollingStarted(WheelView wheel) {
    }

    @Override
    public void onScrollingFinished(WheelView wheel) {
        Province p = picker.provinces.get(picker.provinceView.getCurrentItem());
        // A new adapter replaces the old one, and the city wheel goes back to index 0, which stays
        // in range for any non-empty list.
        picker.cityAdapter = picker.new CityAdapter(picker.getContext(), p.cities.toArray(new City[p.cities.size()]), 0);
        picker.cityView.setViewAdapter(picker.cityAdapter);
        picker.cityView.setCurrentItem(0);
    }
}
