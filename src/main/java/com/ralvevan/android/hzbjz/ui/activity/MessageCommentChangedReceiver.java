/*
 * Broadcast receiver that closes the message comment screen when a message-changed broadcast names
 * this message with flag 4; other messages or flags are ignored, and a missing id reads as -1 and
 * a missing flag as 0.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class MessageCommentChangedReceiver extends BroadcastReceiver {
    final MessageCommentActivity owner;

    MessageCommentChangedReceiver(MessageCommentActivity activity) {
        owner = activity;
    }

    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("hzbjz.message.action.changed")) {
            long id = intent.getLongExtra("hzbjz.activity.extra.message-id", -1);
            int flag = intent.getIntExtra("hzbjz.activity.extra.flag", 0);

            if (id == owner.messageId && flag == 4) {
                owner.finish();
            }
        }
    }
}
