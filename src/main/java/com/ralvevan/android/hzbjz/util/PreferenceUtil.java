/*
 * Wraps Android SharedPreferences in static get and set overloads chosen by value type. Calls
 * without a prefName go to the file named PrefKeys.INFO_PREF_NAME, and the few overloads that take
 * prefName open that file instead. Every setValue goes through a private helper that edits one key
 * and calls apply, so later reads see the value at once while the disk write finishes in the
 * background. putLong is the one writer that uses commit and reports its result.
 */
package com.ralvevan.android.hzbjz.util;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.ralvevan.android.hzbjz.Hzb;

import java.util.Set;

@SuppressLint("NewApi")
@TargetApi(9)
public class PreferenceUtil {
	/**
	 * This is read once when the class initialises, so Hzb must already hold its context before
	 * any method here is first called. If it is null, every later call throws
	 * NullPointerException.
	 */
	private static Context appContext = Hzb.getContext();
	private static SharedPreferences getDefaultPreferences() {
		return appContext.getSharedPreferences(PrefKeys.INFO_PREF_NAME, Context.MODE_PRIVATE);
	}

	private static SharedPreferences getPreferences(String prefName) {
		return appContext.getSharedPreferences(prefName, Context.MODE_PRIVATE);
	}

	public static void setValue(String prefName, String key, String value) {
		putString(getPreferences(prefName), key, value);
	}

	public static void setValue(String prefName, String key, boolean value) {
		putBoolean(getPreferences(prefName), key, value);
	}

	public static void setValue(String key, String value) {
		putString(getDefaultPreferences(), key, value);
	}

	/**
	 * Each helper opens its own editor, so two setValue calls become two separate apply operations
	 * rather than one batched edit.
	 */
	private static void putString(SharedPreferences pref, String key, String value) {
		Editor editor = pref.edit();
		editor.putString(key, value);
		editor.apply();
	}

	/**
	 * Boxed arguments are unboxed by the editor call, so passing null throws NullPointerException.
	 */
	public static void setValue(String key, Long value) {
		putLong2(getDefaultPreferences(), key, value);
	}

	private static void putLong2(SharedPreferences pref, String key, Long value) {
		Editor editor = pref.edit();
		editor.putLong(key, value);
		editor.apply();
	}

	public static void setValue(String key, Integer value) {
		putInt(getDefaultPreferences(), key, value);
	}

	private static void putInt(SharedPreferences pref, String key, Integer value) {
		Editor editor = pref.edit();
		editor.putInt(key, value);
		editor.apply();
	}

	public static void setValue(String key, Float value) {
		putFloat(getDefaultPreferences(), key, value);
	}

	private static void putFloat(SharedPreferences pref, String key, Float value) {
		Editor editor = pref.edit();
		editor.putFloat(key, value);
		editor.apply();
	}

	public static void setValue(String key, Boolean value) {
		putBoolean(getDefaultPreferences(), key, value);
	}

	private static void putBoolean(SharedPreferences pref, String key, Boolean value) {
		Editor editor = pref.edit();
		editor.putBoolean(key, value);
		editor.apply();
	}

	public static void setValue(String key, Set<String> values) {
		putStringSet(getDefaultPreferences(), key, values);
	}

	/**
	 * Any Throwable from the editor is caught. A failed set write therefore only prints a stack
	 * trace, and the value is not stored.
	 */
	private static void putStringSet(SharedPreferences pref, String key, Set<String> values) {
		try {
			Editor editor = pref.edit();
			editor.putStringSet(key, values);
			editor.apply();
		} catch(Throwable e) {
			e.printStackTrace();
		}
	}


	public static String getValue(String key, String defValue) {
		return getDefaultPreferences().getString(key, defValue);
	}

	public static String getValue(String prefName, String key, String defValue) {
		return getPreferences(prefName).getString(key, defValue);
	}

	/**
	 * The default is returned only when the key is absent. A key stored under a different type
	 * makes SharedPreferences throw ClassCastException.
	 */
	public static Integer getValue(String key, Integer defValue) {
		return getDefaultPreferences().getInt(key, defValue);
	}

	public static Float getValue(String key, Float defValue) {
		return getDefaultPreferences().getFloat(key, defValue);
	}

	public static Boolean getValue(String key, Boolean defValue) {
		return getDefaultPreferences().getBoolean(key, defValue);
	}

	public static Boolean getValue(String prefName, String key, Boolean defValue) {
		return getPreferences(prefName).getBoolean(key, defValue);
	}

	public static Long getValue(String key, Long defValue) {
		return getDefaultPreferences().getLong(key, defValue);
	}

	/**
	 * Returns null, not an empty set, when the key is missing.
	 */
	public static Set<String> getValue(String key) {
		return getDefaultPreferences().getStringSet(key, null);
	}

	/**
	 * 清除偏好配置
	 */
	public static void clearBySp() {
		// Clears only the default file; files opened by name through prefName keep their contents.
		Editor editor = appContext.getSharedPreferences(
				PrefKeys.INFO_PREF_NAME, Context.MODE_PRIVATE).edit();
		editor.clear();
		editor.apply();
	}

	/**
	 * -1 marks a missing key, so an empty file yields -1 here.
	 */
	public static long getLong(String key) {
		return getLong(key, -1);
	}
	/**
	 * 获取Long型配置信息
	 */
	public static long getLong(String key, long defaultValue) {
		return appContext.getSharedPreferences(
				PrefKeys.INFO_PREF_NAME, Context.MODE_PRIVATE).getLong(key, defaultValue);
	}
	/**
	 * 添加Long型配置
	 */
	public static boolean putLong(String key, long value) {
		Editor editor = appContext.getSharedPreferences(
				PrefKeys.INFO_PREF_NAME, Context.MODE_PRIVATE).edit();
		editor.putLong(key, value);
		// Unlike the setValue overloads, commit writes synchronously and returns whether the write
		// reached storage, so the caller can check the result.
		return editor.commit();
	}

}
