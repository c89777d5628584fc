/*
 * Shows three wheels for year, month and day, filled from static number lists built once when the
 * class loads, plus an OK button and a tappable mask with their own listeners. initWheelView
 * installs new NumberListAdapter instances positioned at the given date, and setCurrentDate feeds
 * it a Calendar. Each adapter labels a number with a unit suffix and fades rows by distance from
 * its current index. show makes the picker visible and asks for focus.
 */
package com.ralvevan.android.hzbjz.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvevan.android.hzbjz.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

public class DatePickerView extends LinearLayout {
    private static final int DEFAULT_YEAR = 1990;
    static final List<Integer> years = new ArrayList<Integer>();
    static final List<Integer> months = new ArrayList<Integer>();
    static final List<Integer> days = new ArrayList<Integer>();
    WheelView yearView;
    WheelView monthView;
    WheelView dayView;
    OnDatePickedListener pickerListener;
    NumberListAdapter yearAdapter;
    NumberListAdapter monthAdapter;
    NumberListAdapter dayAdapter;

    static {
        final int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        // The year range is anchored to at least 2015: with a current year of 2024 the list runs
        // 1944 to 2013, and before 2015 it is 1935 to 2004.
        final int latestYear = currentYear < 2015 ? 2015 : currentYear;

        // The upper bound is exclusive, giving 70 years whose last is the anchor year minus 11.
        for (int i = latestYear - 80; i < latestYear - 10; ++i) {
            years.add(i);
        }
        for (int i = 1; i <= 12; ++i) {
            months.add(i);
        }
        // Days always run 1 to 31; this list does not depend on the chosen month.
        for (int i = 1; i <= 31; ++i) {
            days.add(i);
        }
    }

    public DatePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.view_date_picker, this, true);

        setFocusable(true);
        setFocusableInTouchMode(true);
        this.findViewById(R.id.btnOK).setOnClickListener(new DatePickerDoneClickListener(this));
        // Zeros select the defaults applied in initWheelView.
        initWheelView(0, 0, 0);
        this.findViewById(R.id.mask).setOnClickListener(new DatePickerCancelClickListener(this));
    }

    public void setCurrentDate(Calendar calendar) {
        // Calendar.MONTH is zero-based, so one is added to match the 1-based months list; e.g.
        // MONTH 2 becomes 3.
        initWheelView(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
    }

    public void setOnPickerDoneListener(OnDatePickedListener listener) {
        this.pickerListener = listener;
    }

    public void initWheelView(int year, int month, int day) {
        // Zero in any field means unset: the year falls back to 1990, month and day to 1.
        year = year == 0 ? DEFAULT_YEAR : year;
        month = month == 0 ? 1 : month;
        day = day == 0 ? 1 : day;

        yearView = (WheelView) findViewById(R.id.year);
        monthView = (WheelView) findViewById(R.id.month);
        dayView = (WheelView) findViewById(R.id.day);

        // Each wheel's position is the value's index in its list; e.g. month 3 sits at index 2.
        int yearIndex = years.indexOf(year);
        yearAdapter = new NumberListAdapter(getContext(), years, "年", yearIndex);
        yearView.setViewAdapter(yearAdapter);
        yearView.setCurrentItem(yearIndex);
        yearView.addChangingListener(new YearWheelChangedListener(this));

        int monthIndex = months.indexOf(month);
        monthAdapter = new NumberListAdapter(getContext(), months, "月", monthIndex);
        monthView.setViewAdapter(monthAdapter);
        monthView.setCurrentItem(monthIndex);
        monthView.addChangingListener(new MonthWheelChangedListener(this));


        int dayIndex = days.indexOf(day);
        dayAdapter = new NumberListAdapter(getContext(), days, "日", dayIndex);
        dayView.setViewAdapter(dayAdapter);
        dayView.setCurrentItem(dayIndex);
        dayView.addChangingListener(new DayWheelChangedListener(this));
    }

    public void show() {
        setVisibility(VISIBLE);
        // Focus can be granted in touch mode because the constructor made the view focusable
        // there.
        requestFocus();
    }

    public class NumberListAdapter extends ArrayWheelAdapter<Integer> {
        private List<Integer> values;
        private String suffix;
        private int selectedIndex;
        private int currentIndex;

        public NumberListAdapter(Context context, List<Integer> values, String suffix, int currentIndex) {
            // The base adapter gets an array copy of the list, while getItemText reads the list
            // itself.
            super(context, values.toArray(new Integer[values.size()]));
            this.values = values;
            this.suffix = suffix;
            this.currentIndex = currentIndex;
        }

        public void setCurrentValue(int currentIndex) {
            this.currentIndex = currentIndex;
            notifyDataChangedEvent();
        }

        @Override
        public CharSequence getItemText(int index) {
            // Appends the unit suffix to the number; e.g. value 7 with suffix 月 shows 7月.
            return values.get(index).toString() + suffix;
        }

        @Override
        protected void configureTextView(TextView textView) {
            super.configureTextView(textView);

            // Fades rows by distance from currentIndex: 0 opaque black, 1 and 2 translucent black,
            // anything farther transparent.
            switch (Math.abs(selectedIndex - currentIndex)) {
                case 0:
                    textView.setTextColor(0xff000000);
                    break;
                case 1:
                    textView.setTextColor(0x33000000);
                    break;
                case 2:
                    textView.setTextColor(0x11000000);
                    break;
                default:
                    textView.setTextColor(0);
            }
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            // Stored before delegating because the base getItem styles the row through
            // configureTextView, which needs this index.
            selectedIndex = index;
            return super.getItem(index, cachedView, parent);
        }
    }

    public interface OnDatePickedListener {
        void onPickerDone(Calendar calendar);
    }
}
