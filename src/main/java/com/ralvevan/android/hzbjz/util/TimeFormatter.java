package com.ralvevan.android.hzbjz.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Display texts for times: relative labels for feeds, chats and questions, and the birthday date.
 */
public final class TimeFormatter {
    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final String BIRTHDAY_FORMAT = "yyyy-MM-dd";

    private TimeFormatter() {
    }

    /**
     * 刚刚, N分钟前, 今天 HH:mm, 昨天 HH:mm, MM-dd HH:mm (this year), yyyy-MM-dd.
     */
    public static String timeForTrend(Calendar time) {
        if (time == null) {
            return "";
        }
        String recent = recentLabel(time, false);
        if (recent != null) {
            return recent;
        }
        return dayLabel(time, "今天 HH:mm", "MM-dd HH:mm", "yyyy-MM-dd");
    }

    /**
     * HH:mm (today), 昨天 HH:mm, MM-dd HH:mm (this year), yyyy-MM-dd HH:mm.
     */
    public static String timeForChat(Calendar time) {
        if (time == null) {
            return "";
        }
        return dayLabel(time, "HH:mm", "MM-dd HH:mm", "yyyy-MM-dd HH:mm");
    }

    /**
     * 刚刚, N分钟前, N小时前 (under a day), then MM-dd (this year) or yyyy-MM-dd.
     */
    public static String timeForQuestion(Calendar time) {
        if (time == null) {
            return "";
        }
        String recent = recentLabel(time, true);
        if (recent != null) {
            return recent;
        }
        Calendar now = Calendar.getInstance();
        return format(time, now.get(Calendar.YEAR) == time.get(Calendar.YEAR) ? "MM-dd" : "yyyy-MM-dd");
    }

    public static String dateForBirthday(Calendar date) {
        return date == null ? "" : format(date, BIRTHDAY_FORMAT);
    }

    /**
     * Inverse of dateForBirthday; null for empty or malformed text.
     */
    public static Calendar string2Calendar(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat(BIRTHDAY_FORMAT, Locale.CHINA);
        format.setLenient(false);
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(format.parse(text));
            return calendar;
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * 刚刚 under a minute (future times included), N分钟前 under an hour, N小时前 under a day when
     * withHours; otherwise null.
     */
    private static String recentLabel(Calendar time, boolean withHours) {
        long delta = System.currentTimeMillis() - time.getTimeInMillis();
        if (delta < MINUTE) {
            return "刚刚";
        } else if (delta < HOUR) {
            return (delta / MINUTE) + "分钟前";
        } else if (withHours && delta < 24 * HOUR) {
            return (delta / HOUR) + "小时前";
        }
        return null;
    }

    private static String dayLabel(Calendar time, String today, String thisYear, String older) {
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        long startOfToday = day.getTimeInMillis();
        day.add(Calendar.DAY_OF_MONTH, -1);
        long millis = time.getTimeInMillis();
        if (millis >= startOfToday) {
            return format(time, today);
        } else if (millis >= day.getTimeInMillis()) {
            return format(time, "昨天 HH:mm");
        } else if (time.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR)) {
            return format(time, thisYear);
        }
        return format(time, older);
    }

    private static String format(Calendar time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(time.getTime());
    }
}
