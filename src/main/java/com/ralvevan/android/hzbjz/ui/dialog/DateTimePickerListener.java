/*
 * Relays the time from the picker to the owning DateTimePickerDialog's listener when one is set,
 * and dismisses that dialog either way.
 */
package com.ralvevan.android.hzbjz.ui.dialog;

import com.ralvevan.android.hzbjz.ui.widget.DateTimePickerView;

import java.util.Calendar;

class DateTimePickerListener implements DateTimePickerView.OnDateTimePickedListener {
    final DateTimePickerDialog dialog;

    DateTimePickerListener(DateTimePickerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onPickerDone(Calendar time) {
        // 设置了监听器时回调
        if (dialog.listener != null) {
            dialog.listener.onDateTimeSet(time);
        }
        dialog.dismiss();
    }
}
