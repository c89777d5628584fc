package com.ralvevan.android.hzbjz.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 推送及未读消息广播的接收器基类: 按action分发.
 */
public abstract class PushReceiverBase extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (PushHelper.ACTION_PUSH.equals(action)) {
            onPushReceivedBroadcast(context,
                    (PushHelper.PushMessage) intent.getSerializableExtra(PushHelper.EXTRA_PUSH));
        } else if (UnreadManager.UNREAD_ACTION.equals(action)) {
            onUnreadBroadcast(context);
        }
    }

    protected abstract void onPushReceivedBroadcast(Context context, PushHelper.PushMessage message);

    protected abstract void onUnreadBroadcast(Context context);
}
