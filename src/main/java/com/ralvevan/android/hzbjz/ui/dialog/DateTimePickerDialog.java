/*
 * Shows a date-and-time picker in a dialog fragment and hands the chosen time to an optional
 * listener. newInstance stores the title and start time in the arguments; onCreateView inflates
 * the themed layout, seeds the picker with that time and gives it a DateTimePickerListener, which
 * calls this fragment's listener field and then dismisses.
 */
package com.ralvevan.android.hzbjz.ui.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvevan.android.hzbjz.R;
import com.ralvevan.android.hzbjz.ui.widget.DateTimePickerView;
import com.ralvevan.android.hzbjz.util.ThemeHelper;

import java.util.Calendar;

/**
 * 日期时间选择对话框
 */
public class DateTimePickerDialog extends DialogFragment {
    private static final String TITLE_KEY = "key.title";
    private static final String INIT_TIME_KEY = "key.init-time";

    /**
     * Package-private so DateTimePickerListener can read it; not kept in the arguments, so a
     * recreated dialog reports nothing until a listener is set again.
     */
    OnDateTimeSetListener listener;

    public interface OnDateTimeSetListener {
        void onDateTimeSet(Calendar time);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A missing value reads as 0, which starts the picker at the epoch.
        long initTime = getArguments().getLong(INIT_TIME_KEY);

        View contentView = ThemeHelper.getThemeLayoutInflater().inflate(R.layout.dialog_date_time_picker, container, false);
        DateTimePickerView dtpv = (DateTimePickerView) contentView.findViewById(R.id.datetime_picker);
        // 设置初始时间
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(initTime);
        dtpv.setTime(calendar);
        dtpv.setOnPickerDoneListener(new DateTimePickerListener(this));
        CharSequence title = getArguments().getCharSequence(TITLE_KEY);
        // A null title falls back to a fixed prompt; an empty title is shown as it is.
        getDialog().setTitle(title != null ? title : "请选择时间：");
        return contentView;
    }

    public static DateTimePickerDialog newInstance(CharSequence title, long initTime) {
        Bundle args = new Bundle();
        args.putCharSequence(TITLE_KEY, title);
        args.putLong(INIT_TIME_KEY, initTime);
        DateTimePickerDialog pickerDialog = new DateTimePickerDialog();
        pickerDialog.setArguments(args);
        return pickerDialog;
    }

    public void setOnDateTimeSetListener(OnDateTimeSetListener listener) {
        this.listener = listener;
    }
}
