/*
 * Static wrapper around the Umeng PushAgent. init must run before enable or disable, since it
 * creates the agent, sets debug mode and installs PushMessageHandler; each call also refreshes
 * registrationId. enable and disable track state in the enabled flag and pass the register and
 * unregister callbacks, which update registrationId.
 */
package com.ralvevan.android.hzbjz.service.init;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.IUmengUnregisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;

/**
 * 友盟推送配置
 */
public class PushManager {
  private static PushAgent pushAgent;
  private static boolean enabled;

  public static String registrationId = null;

  private static final IUmengRegisterCallback registerCallback = new PushRegisterCallback();
  private static final IUmengUnregisterCallback unregisterCallback = new PushUnregisterCallback();
  private static final UmengMessageHandler messageHandler = new PushMessageHandler();

  public static void init(@NonNull Context context) {
    if (pushAgent == null) {
      // 友盟推送配置
      pushAgent = PushAgent.getInstance(context);
      pushAgent.setDebugMode(true);
      pushAgent.setMessageHandler(messageHandler);
    }

    // May be null before registration finishes; PushRegisterCallback fills it in later.
    registrationId = pushAgent.getRegistrationId();
    Log.e("DEVICE_TOKEN", registrationId == null ? "null" : registrationId);
  }

  public static synchronized void enable() {
    // Repeated enable calls register only once, while disable always calls the agent and clears
    // the flag.
    if (!isEnabled()) {
      pushAgent.enable(registerCallback);
      enabled = true;
    }
  }

  public static synchronized void disable() {
    pushAgent.disable(unregisterCallback);
    enabled = false;
  }

  public static boolean isEnabled() {
    return enabled;
  }

  /**
   * Uses PushAgent.getInstance directly, so it does not depend on init having run.
   */
  public static void onAppStart(@NonNull Activity activity) {
    PushAgent.getInstance(activity).onAppStart();
  }
}
