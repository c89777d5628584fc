package com.ralvevan.android.hzbjz.ui.widget;

import android.view.View;

import java.util.Calendar;

/**
 * "完成" of the date picker: hands the picked date (midnight) to the listener and hides the picker.
 */
class DatePickerDoneClickListener implements View.OnClickListener {

    final DatePickerView picker;

    DatePickerDoneClickListener(DatePickerView picker) {
        this.picker = picker;
    }

    @Override
    public void onClick(View v) {
        if (picker.pickerListener != null) {
            Calendar cal = Calendar.getInstance();
            cal.clear();
            cal.set(DatePickerView.years.get(picker.yearView.getCurrentItem()),
                    DatePickerView.months.get(picker.monthView.getCurrentItem()) - 1,
                    DatePickerView.days.get(picker.dayView.getCurrentItem()));
            picker.pickerListener.onPickerDone(cal);
        }
        picker.setVisibility(View.GONE);
    }
}
