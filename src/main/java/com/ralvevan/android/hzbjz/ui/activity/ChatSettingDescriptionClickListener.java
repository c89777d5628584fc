/*
 * Click handler that opens the chat-description screen for the owning settings activity's chat,
 * passing its id and expecting a result under request code 1003.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import android.content.Intent;
import android.view.View;

class ChatSettingDescriptionClickListener implements View.OnClickListener {
    final ChatSettingActivity owner;

    ChatSettingDescriptionClickListener(ChatSettingActivity activity) {
        owner = activity;
    }

    public void onClick(View v) {
        Intent intent = new Intent(owner, ChatDescriptionActivity.class);
        intent.putExtra("hzbjz.activity.extra.chat-id", owner.chatId);
        owner.startActivityForResult(intent, 1003);
    }
}
