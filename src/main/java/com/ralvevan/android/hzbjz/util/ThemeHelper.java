package com.ralvevan.android.hzbjz.util;

import android.content.Context;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;

import com.ralvevan.android.hzbjz.Hzb;
import com.ralvevan.android.hzbjz.R;

/**
 * The application context wrapped in the app theme, for inflating and resolving theme attributes
 * where no activity is at hand.
 */
public final class ThemeHelper {
    private static ContextThemeWrapper themeContext;

    private ThemeHelper() {
    }

    public static synchronized Context getThemeContext() {
        Context app = Hzb.getContext();
        // Rebuilt when the application context changes (a new process or test run).
        if (themeContext == null || themeContext.getBaseContext() != app) {
            themeContext = new ContextThemeWrapper(app, R.style.DefaultTheme);
        }
        return themeContext;
    }

    public static LayoutInflater getThemeLayoutInflater() {
        return LayoutInflater.from(getThemeContext());
    }

    /**
     * @return the resource id the theme attribute points to, 0 when it is unset or not a reference
     */
    public static int resolveAttribute(int attr) {
        TypedValue value = new TypedValue();
        if (getThemeContext().getTheme().resolveAttribute(attr, value, true)) {
            return value.resourceId;
        }
        return 0;
    }
}
