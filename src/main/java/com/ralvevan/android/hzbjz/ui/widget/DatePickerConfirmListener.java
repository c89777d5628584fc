package com.ralvevan.android.hzbjz.ui.widget;

import android.view.View;

import java.util.Calendar;

/**
 * 点击时间选择器控件中的“完成”按钮时对应监听器
 */
class DatePickerConfirmListener implements View.OnClickListener {

    final DateTimePickerView picker;

    DatePickerConfirmListener(DateTimePickerView picker) {
        this.picker = picker;
    }

    @Override
    public void onClick(View v) {
        int index = picker.dayView.getCurrentItem();
        int day = DateTimePickerView.dayOffsets.get(index);

        int AMPMIndex = picker.amPmView.getCurrentItem();
        int AMPM = DateTimePickerView.amPmValues.get(AMPMIndex);

        index = picker.hourView.getCurrentItem();
        int hour = DateTimePickerView.hourValues.get(index);

        index = picker.minuteView.getCurrentItem();
        int minute = DateTimePickerView.minuteValues.get(index);

        if (picker.pickerListener != null) {
            // Starts from the current time, so the day offset counts from today.
            Calendar cal = Calendar.getInstance();
            cal.add(Calendar.DAY_OF_MONTH, day);
            // HOUR is the 12-hour field (0 to 11) and only means a time together with the AM_PM
            // value set next. The wheel's 12 is hour 0 of its half of the day.
            cal.set(Calendar.HOUR, hour % 12);
            cal.set(Calendar.AM_PM, AMPM);
            cal.set(Calendar.MINUTE, minute);
            // Seconds and milliseconds are cleared so the result lands exactly on the picked
            // minute.
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);
            picker.pickerListener.onPickerDone(cal);
        }

        // The picker is hidden even when no listener is set.
        picker.setVisibility(View.GONE);
    }

}
