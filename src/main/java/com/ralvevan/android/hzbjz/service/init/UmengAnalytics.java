/*
 * Forwards activity resume and pause to Umeng's MobclickAgent, catching any Throwable so an
 * analytics failure is printed instead of reaching the caller.
 */
package com.ralvevan.android.hzbjz.service.init;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * 友盟统计
 */
public class UmengAnalytics {

	public static void onResume(Context context) {
		try {
			MobclickAgent.onResume(context);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public static void onPause(Context context) {
		try {
			MobclickAgent.onPause(context);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

}
