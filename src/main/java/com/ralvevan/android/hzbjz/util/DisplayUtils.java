package com.ralvevan.android.hzbjz.util;

import android.content.Context;

/**
 * Unit conversions for the screen.
 */
public final class DisplayUtils {

    private DisplayUtils() {
    }

    /**
     * Pixels to dp, rounded.
     */
    public static int px2dip(Context context, float px) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (px / density + 0.5f);
    }
}
