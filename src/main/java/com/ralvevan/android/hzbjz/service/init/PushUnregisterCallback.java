/*
 * After push unregistration, clears PushManager.registrationId so callers see no device token, and
 * logs the event.
 */
package com.ralvevan.android.hzbjz.service.init;

import com.lidroid.xutils.util.LogUtils;
import com.umeng.message.IUmengUnregisterCallback;

/**
 * 推送取消注册的回调处理
 */
final class PushUnregisterCallback implements IUmengUnregisterCallback {
  @Override
  public void onUnregistered(String token) {
    PushManager.registrationId = null;
    LogUtils.d("UnRegistered!");
  }
}
