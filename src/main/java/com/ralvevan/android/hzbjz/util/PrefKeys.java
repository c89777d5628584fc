/*
 * Holds the name of the default preferences file that PreferenceUtil opens, and the key names
 * stored in it.
 */
package com.ralvevan.android.hzbjz.util;

/**
 *  保存在xml里面的信息
 */
public class PrefKeys {
    public static final String INFO_PREF_NAME = "info";
    public static final String TOKEN_KEY = "token";
    public static final String ID_KEY = "id";
    public static final String GROW_MIN_ID_KEY = "growMinId";
}
