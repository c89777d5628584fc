/*
 * Receives the city picker's choice, shows the province and city names in the activity's text
 * fields, and stores the City in selectedCity.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import com.ralvevan.android.hzbjz.entity.City;
import com.ralvevan.android.hzbjz.entity.Province;
import com.ralvevan.android.hzbjz.ui.widget.CityPickerView;

class TeacherCreateCityPickListener implements CityPickerView.OnCityPickedListener {

    final TeacherCreateClassActivity activity;

    TeacherCreateCityPickListener(TeacherCreateClassActivity activity) {
        super();

        this.activity = activity;
    }

    @Override
    public void onPickerDone(Province province, City city) {
        activity.provinceText.setText(province.name);
        activity.cityText.setText(city.name);
        // Only the City object is kept; the province survives only as displayed text.
        activity.selectedCity = city;
    }
}
