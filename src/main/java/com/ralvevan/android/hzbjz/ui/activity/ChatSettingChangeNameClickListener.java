/*
 * Click handler that opens the chat-name screen for the owning settings activity's chat, passing
 * its id and expecting a result under request code 1001.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import android.content.Intent;
import android.view.View;

class ChatSettingChangeNameClickListener implements View.OnClickListener {
    final ChatSettingActivity owner;

    ChatSettingChangeNameClickListener(ChatSettingActivity activity) {
        owner = activity;
    }

    public void onClick(View v) {
        Intent intent = new Intent(owner, ChatChangeNameActivity.class);
        intent.putExtra("hzbjz.activity.extra.chat-id", owner.chatId);
        owner.startActivityForResult(intent, 1001);
    }
}
