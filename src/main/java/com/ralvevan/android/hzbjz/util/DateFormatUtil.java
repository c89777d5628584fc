package com.ralvevan.android.hzbjz.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date texts used in names.
 */
public final class DateFormatUtil {

    private DateFormatUtil() {
    }

    /**
     * Compact timestamp for upload keys, e.g. "20150618093012" (yyyyMMddHHmmss).
     */
    public static String getDataString2(Date date) {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(date);
    }
}
