// Replacement of xUtils 2 (com.lidroid.xutils) for this app: logging to android.util.Log, tagged with the calling class and method.
package com.lidroid.xutils.util;

import android.util.Log;

public final class LogUtils {
    private LogUtils() {
    }

    private static String tag() {
        StackTraceElement e = new Throwable().getStackTrace()[2];
        String c = e.getClassName();
        return c.substring(c.lastIndexOf('.') + 1) + "." + e.getMethodName() + "(L:" + e.getLineNumber() + ")";
    }

    /**
     * Logs every call: xUtils skips a level when its public allow flag is off, and this stub has
     * no such flags.
     */
    public static void d(String msg) {
        Log.d(tag(), msg);
    }

    public static void i(String msg) {
        Log.i(tag(), msg);
    }

    public static void v(String msg) {
        Log.v(tag(), msg);
    }

    public static void w(String msg) {
        Log.w(tag(), msg);
    }

    public static void w(String msg, Throwable tr) {
        Log.w(tag(), msg, tr);
    }

    public static void w(Throwable tr) {
        Log.w(tag(), tr);
    }

    public static void e(String msg) {
        Log.e(tag(), msg);
    }

    public static void e(String msg, Throwable tr) {
        Log.e(tag(), msg, tr);
    }
}
