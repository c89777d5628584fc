/*
 * Handles custom push messages for the agent set up in PushManager.init, routing the message's
 * custom payload toward PushHelper.PushHandler.handlePush.
 */
package com.ralvevan.android.hzbjz.service.init;

import android.content.Context;

import com.ralvevan.android.hzbjz.util.PushHelper;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;

/**
 * 推送消息处理类
 */
final class PushMessageHandler extends UmengMessageHandler {
  @Override
  public void dealWithCustomMessage(final Context context, final UMessage msg) {
    ((PushHelper.PushHandler) null).handlePush(context, msg.custom);
  }
}
