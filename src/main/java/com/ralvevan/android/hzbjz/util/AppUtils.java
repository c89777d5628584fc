/*
 * Static helpers for app-level facts and small conversions. At class load the static block reads
 * the package name, PackageManager and version info through Hzb.getContext(), so that context must
 * already exist when any member is first touched. The version and name getters reload that data
 * whenever their field still holds its unset value (null or 0). The other methods stand alone:
 * install check, list joining and copying, uppercase hex encoding, today's date string and a
 * one-second click throttle.
 */
package com.ralvevan.android.hzbjz.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.ralvevan.android.hzbjz.Hzb;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 应用程序基本信息
 */
public class AppUtils {

    /**
     * Kept from the last load so it can be reused by other callers of this class.
     */
    private static PackageManager packageManager;
    private static String packageName = null;
    private static String versionName = null;
    private static int versionCode = 0;
    /**
     * Time in epoch milliseconds of the last click that isFastDoubleClick accepted; it starts at
     * 0, so the first call is always accepted.
     */
    private static long lastClickTime;

    static {
        loadPackageInfo();
    }

    private AppUtils() {

    }

    private static void loadPackageInfo() {
        Context context = Hzb.getContext();

        packageName = context.getPackageName();
        packageManager = context.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            if (packageInfo != null) {
                versionName = packageInfo.versionName;
                // If the package lookup fails, versionCode stays 0, and getVersionCode will retry
                // the lookup on every call.
                versionCode = packageInfo.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }

    public static String getPackageName() {
        if (packageName == null) {
            loadPackageInfo();
        }
        return packageName;
    }

    /**
     * get the versionCode of current application
     *
     * @return the versionCode of current application
     */
    public static int getVersionCode() {
        if (versionCode == 0) {
            loadPackageInfo();
        }
        return versionCode;
    }

    /**
     * get the versionName of current application
     *
     * @return the versionName of current application
     */
    public static String getVersionName() {
        if (versionName == null) {
            loadPackageInfo();
        }
        return versionName;
    }

    /**
     * get the current Android system API,such as 16
     *
     * @return the Android system API
     */
    public static int getCurrentAPI() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * Returns false at once for a null or empty name; otherwise it scans every installed package
     * for an exact name match.
     */
    public static boolean haveInstallApp(Context context, String packageName) {
        if (!TextUtils.isEmpty(packageName)) {
            List<PackageInfo> packageInfos = context.getPackageManager()
                    .getInstalledPackages(0);
            if (packageInfos != null) {
                for (int i = 0; i < packageInfos.size(); i++) {
                    String packName = packageInfos.get(i).packageName;
                    if (packageName.equals(packName)) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    // string数组转换成string
    public static String convertStrList2String(List<String> list) {
        // Items are joined with ';' and no trailing separator: ["a","b","c"] gives "a;b;c", one
        // item gives that item, and an empty list gives "".
        String buffer = "";
        for (int i = 0; i < list.size(); i++) {
            if (i != list.size() - 1) {
                buffer = buffer + list.get(i) + ";";
            } else {
                buffer = buffer + list.get(i);
            }
        }
        Log.i("string", buffer);
        return buffer;
    }

    public static String convertToHex(byte[] data) {
        final StringBuffer stringBuffer = new StringBuffer();
        // Each byte becomes two uppercase hex characters, high nibble first: 0x3C gives high 3 →
        // '3' and low 12 → 12-10+65 = 'C', so "3C"; an empty array gives "".
        for (int i = 0; i < data.length; i++) {
            for (int j = 0; j < 2; j++) {
                int byteStr = j == 0 ? (data[i] >>> 4) & 0x0f
                        : (data[i] & 0x0f);
                if ((byteStr >= 0) && (byteStr <= 9)) {
                    stringBuffer.append((char) (byteStr + 48));
                } else {
                    stringBuffer.append((char) ((byteStr - 10) + 65));
                }
            }
        }
        return stringBuffer.toString();
    }

    public static String getCurrentDate() {
        // A new formatter is built on each call, with the default locale and time zone, giving
        // eight digits in the form yyyyMMdd.
        SimpleDateFormat simpleFormat = new SimpleDateFormat("yyyyMMdd");
        return simpleFormat.format(new Date());
    }

    public static String[] stringList2Array(List<String> list) {
        String[] array = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            array[i] = list.get(i);
        }
        return array;

    }

    /**
     * Check whether double click is fast
     *
     * @return if < 1000ms return true
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // lastClickTime moves only when a click is accepted, so the window is measured from the
        // last accepted click: clicks at 0 ms, 500 ms and 1200 ms give false, true, false.
        if (timeD < 1000) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

}
