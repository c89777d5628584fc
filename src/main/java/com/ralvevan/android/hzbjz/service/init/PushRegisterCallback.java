/*
 * On successful push registration, stores the device token in PushManager.registrationId,
 * replacing what init read, and logs it.
 */
package com.ralvevan.android.hzbjz.service.init;

import com.lidroid.xutils.util.LogUtils;
import com.umeng.message.IUmengRegisterCallback;

/**
 * 推送注册的回调处理
 */
final class PushRegisterCallback implements IUmengRegisterCallback {
  @Override
  public void onRegistered(String token) {
    PushManager.registrationId = token;
    LogUtils.d("Registered! DEVICE_TOKEN: " + token);
  }
}
