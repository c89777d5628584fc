/*
 * Shows four wheels for a date near today, morning or afternoon, a 12-hour hour and a minute, with
 * an OK button and a tappable mask that have their own listeners. The value lists are static and
 * built once. setupWheels, called from the constructor with the current time and again from
 * setTime, turns a Calendar into an index on each wheel and installs fresh adapters.
 * FormattedAdapter formats and fades numeric rows, while DayAdapter and AmPmAdapter replace only
 * the row text.
 */
package com.ralvevan.android.hzbjz.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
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

public class DateTimePickerView extends LinearLayout {
    WheelView dayView;
    WheelView amPmView;
    WheelView hourView;
    WheelView minuteView;

    static final List<Integer> dayOffsets = new ArrayList<Integer>();
    static final List<Integer> amPmValues = new ArrayList<Integer>();
    static final List<Integer> hourValues = new ArrayList<Integer>();
    static final List<Integer> minuteValues = new ArrayList<Integer>();

    OnDateTimePickedListener pickerListener;
    FormattedAdapter dayAdapter;
    FormattedAdapter amPmAdapter;
    FormattedAdapter hourAdapter;
    FormattedAdapter minuteAdapter;

    static {
        // Day offsets from today, -36500 through 36499, about a century each way; index equals
        // offset plus 36500, so offset 0 sits at index 36500.
        for (int i = -36500; i < 36500; ++i) {
            dayOffsets.add(i);
        }

        // 0 and 1 match Calendar.AM and Calendar.PM, so each value equals its index.
        amPmValues.add(0);
        amPmValues.add(1);

        // Hours 1 to 12 as on a 12-hour clock; minutes below run 0 to 59.
        for (int i = 1; i <= 12; ++i) {
            hourValues.add(i);
        }

        for (int i = 0; i <= 59; ++i) {
            minuteValues.add(i);
        }
    }

    public DateTimePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.view_datetime_picker, this, true);

        setFocusable(true);
        setFocusableInTouchMode(true);

        findViewById(R.id.btnOK).setOnClickListener(new DatePickerConfirmListener(this));
        // Must run first: it assigns the wheel fields that the next lines call.
        setupWheels(Calendar.getInstance());
        // Added once: each listener updates the picker's current adapter, which setTime replaces.
        dayView.addChangingListener(new DateTimePickerDayWheelListener(this));
        amPmView.addChangingListener(new DateTimePickerAmPmWheelListener(this));
        hourView.addChangingListener(new DateTimePickerHourWheelListener(this));
        minuteView.addChangingListener(new DateTimePickerMinuteWheelListener(this));
        findViewById(R.id.mask).setOnClickListener(new DateTimePickerClickListener(this));
    }

    public void setOnPickerDoneListener(OnDateTimePickedListener listener) {
        this.pickerListener = listener;
    }

    public void setTime(Calendar dateTime) {
        setupWheels(dateTime);
    }

    private void clearTimeFields(Calendar dateTime) {
        // Setting AM_PM and HOUR to 0 moves the time to midnight of the same day, so two dates
        // compare by whole days.
        dateTime.set(Calendar.AM_PM, 0);
        dateTime.set(Calendar.HOUR, 0);
        dateTime.set(Calendar.MINUTE, 0);
        dateTime.set(Calendar.SECOND, 0);
        dateTime.set(Calendar.MILLISECOND, 0);
    }

    private void setupWheels(Calendar dateTime) {
        // Works on a copy so the caller's Calendar keeps its time fields, which are read below for
        // the other wheels.
        Calendar d = Calendar.getInstance();
        d.setTimeInMillis(dateTime.getTimeInMillis());
        clearTimeFields(d);

        final Calendar today = Calendar.getInstance();
        clearTimeFields(today);
        // Rounding the millisecond gap to whole days absorbs a day that is an hour short or long;
        // e.g. a 47-hour gap is 1.96 days and becomes offset 2, and earlier dates give negative
        // offsets.
        int offset = (int) Math.round((d.getTimeInMillis() - today.getTimeInMillis()) / (24 * 3600.0 * 1000));

        dayView = (WheelView) findViewById(R.id.day);
        amPmView = (WheelView) findViewById(R.id.am_pm);
        hourView = (WheelView) findViewById(R.id.hour);
        minuteView = (WheelView) findViewById(R.id.minute);

        int offsetIndex = dayOffsets.indexOf(offset);
        dayAdapter = new DayAdapter(getContext(), dayOffsets, offsetIndex);
        dayView.setViewAdapter(dayAdapter);
        dayView.setCurrentItem(offsetIndex);

        // Reads from the original dateTime, not the cleared copy.
        int amPmIndex = amPmValues.indexOf(dateTime.get(Calendar.AM_PM));
        amPmAdapter = new AmPmAdapter(getContext(), amPmValues, amPmIndex);
        amPmView.setViewAdapter(amPmAdapter);
        amPmView.setCurrentItem(amPmIndex);

        int hour = dateTime.get(Calendar.HOUR);
        // Calendar.HOUR runs 0 to 11 and 0 is shown as 12; e.g. HOUR 0 gives index 11 and HOUR 3
        // gives index 2.
        int hourIndex = hourValues.indexOf(hour == 0 ? 12 : hour);
        hourAdapter = new FormattedAdapter(getContext(), hourValues, hourIndex);
        hourView.setViewAdapter(hourAdapter);
        hourView.setCurrentItem(hourIndex);

        int minuteIndex = minuteValues.indexOf(dateTime.get(Calendar.MINUTE));
        // Minutes are zero-padded, e.g. 5 shows as 05.
        minuteAdapter = new FormattedAdapter(getContext(), minuteValues, "%02d", minuteIndex);
        minuteView.setViewAdapter(minuteAdapter);
        minuteView.setCurrentItem(minuteIndex);
    }

    public void show() {
        setVisibility(VISIBLE);
        requestFocus();
    }

    /**
     * A static nested class, so it holds no reference to the picker; values is kept for
     * getItemText, which formats the value at each index.
     */
    public static class FormattedAdapter extends ArrayWheelAdapter<Integer> {
        protected List<Integer> values;
        private String format;
        protected int selectedIndex;
        protected int currentIndex;

        public FormattedAdapter(Context context, List<Integer> values, String format, int currentIndex) {
            super(context, values.toArray(new Integer[values.size()]));
            this.values = values;
            this.currentIndex = currentIndex;
            this.format = format;
        }

        public FormattedAdapter(Context context, List<Integer> values, int currentIndex) {
            // Plain decimal formatting for adapters that give no format.
            this(context, values, "%d", currentIndex);
        }

        public void setCurrentValue(int currentIndex) {
            this.currentIndex = currentIndex;
            notifyDataChangedEvent();
        }

        @Override
        public CharSequence getItemText(int index) {
            return String.format(format, values.get(index));
        }

        @Override
        protected void configureTextView(TextView textView) {
            super.configureTextView(textView);
            // Every row gets 18dip text before its colour is set by distance from currentIndex: 0
            // opaque, 1 and 2 translucent, anything farther transparent.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);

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
            // The index is saved before delegating because the base getItem styles the row through
            // configureTextView.
            selectedIndex = index;
            return super.getItem(index, cachedView, parent);
        }
    }

    public static class DayAdapter extends FormattedAdapter {

        public DayAdapter(Context context, List<Integer> values, int currentIndex) {
            super(context, values, currentIndex);
        }

        /**
         * Maps a Calendar weekday constant to the character shown after 周; any other value gives
         * an empty string.
         */
        private String toChineseWeekday(int weekday) {
            String value;
            switch (weekday) {
                case Calendar.MONDAY:
                    value = "一";
                    break;
                case Calendar.TUESDAY:
                    value = "二";
                    break;
                case Calendar.WEDNESDAY:
                    value = "三";
                    break;
                case Calendar.THURSDAY:
                    value = "四";
                    break;
                case Calendar.FRIDAY:
                    value = "五";
                    break;
                case Calendar.SATURDAY:
                    value = "六";
                    break;
                case Calendar.SUNDAY:
                    value = "日";
                    break;
                default:
                    value = "";
            }

            return value;
        }

        @Override
        public CharSequence getItemText(int index) {
            // Labels are computed from the current date each time a row is drawn, so they stay
            // relative to today; offset 0 shows the word for today, and other offsets show month,
            // day and weekday.
            int offset = values.get(index);
            Calendar calendar = Calendar.getInstance();
            // Calendar.add rolls over months and years; e.g. offset 1 on the 31st of a month gives
            // the 1st of the next month.
            calendar.add(Calendar.DAY_OF_MONTH, offset);

            return offset == 0 ? "今天"
                    : String.format("%d月%d日 周%s", calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH),
                    toChineseWeekday(calendar.get(Calendar.DAY_OF_WEEK)));
        }
    }

    public static class AmPmAdapter extends FormattedAdapter {

        public AmPmAdapter(Context context, List<Integer> values, int currentIndex) {
            super(context, values, currentIndex);
        }

        @Override
        public CharSequence getItemText(int index) {
            // Uses the row index, which equals the value because amPmValues is [0, 1]; index 0 is
            // the morning label.
            return index == 0 ? "上午" : "下午";
        }
    }

    public interface OnDateTimePickedListener {
        void onPickerDone(Calendar calendar);
    }
}
