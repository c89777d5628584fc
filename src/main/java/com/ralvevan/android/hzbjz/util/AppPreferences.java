/*
 * Keeps a few app-wide settings (theme, camera album id, saved version code, last pause time and a
 * first-launch flag) in one private SharedPreferences file. Typed public getters and setters sit
 * on private put/get helpers. Every write commits synchronously, and each getter supplies its own
 * default when the key is absent.
 */
package com.ralvevan.android.hzbjz.util;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;

import com.ralvevan.android.hzbjz.Hzb;

/**
 * The lint warning is muted because each put helper calls commit() itself on a fresh editor.
 */
@SuppressLint("CommitPrefEdits")
public class AppPreferences {
	/** application-wide preferences file name */
	private static final String PREFS_NAME = "hzb.preferences";

	/** key of theme */
	private static final String KEY_THEME    						= "hzb.theme";
	private static final String KEY_CAMERA_ALBUM 					= "hzb.camera.album";
	private static final String KEY_GUIDANCE_VERSION 				= "hzb.guidance.version";
	private static final String KEY_LAST_ON_PAUSE 					= "hzb.last.on.pause.timestamp";
	private static final String KEY_FIRST_LAUNCH                    = "isFirstLaunchApp";

	/**
	 * Loaded once in the static initializer, so Hzb.getContext() must already return a usable
	 * context before this class is first touched.
	 */
	private static final SharedPreferences prefs;

	static {
		prefs = Hzb.getContext().getSharedPreferences(PREFS_NAME, 0);
	}

	private static void putInt(String key, int val) {
		// commit() writes on the calling thread and blocks until it finishes; its boolean result
		// is dropped.
		prefs.edit().putInt(key, val).commit();
	}

	private static int getInt(String key, int def) {
		return prefs.getInt(key, def);
	}

	private static void putLong(String key, long val) {
		prefs.edit().putLong(key, val).commit();
	}

	private static long getLong(String key, long def) {
		return prefs.getLong(key, def);
	}

	private static void putBoolean(String key, boolean val) {
		prefs.edit().putBoolean(key, val).commit();
	}

	private static boolean getBoolean(String key, boolean def) {
		return prefs.getBoolean(key, def);
	}

	public static void setTheme(int theme) {
		putInt(KEY_THEME, theme);
	}
	
	public static int getTheme() {
		return getInt(KEY_THEME, 0);
	}

	public static void setCameraAlbumId(long albumId) {
		putLong(KEY_CAMERA_ALBUM, albumId);
	}
	
	public static long getCameraAlbumId() {
		return getLong(KEY_CAMERA_ALBUM, 0);
	}

	public static void saveVersionCode(int code) {
		putInt(KEY_GUIDANCE_VERSION, code);
	}
	
	public static int getSavedVersionCode() {
		return getInt(KEY_GUIDANCE_VERSION, 0);
	}

	public static void saveLastOnPauseTimestamp(long timestamp) {
		putLong(KEY_LAST_ON_PAUSE, timestamp);
	}

	public static long getLastOnPauseTimestamp() {
		long timestamp = getLong(KEY_LAST_ON_PAUSE, 0);
		return timestamp;
	}

	public static void saveFirstLaunch(boolean isFirst) {
		putBoolean(KEY_FIRST_LAUNCH, isFirst);
	}

	public static boolean getIsFirstLaunch() {
		// Until saveFirstLaunch writes the flag, this returns false.
		return getBoolean(KEY_FIRST_LAUNCH, false);
	}
}
