/*
 * Click handler that opens the public-chat location screen for the owning settings activity's
 * chat, passing its id, with results returned under request code 1002.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import android.content.Intent;
import android.view.View;

class ChatSettingLocationClickListener implements View.OnClickListener {
    final ChatSettingActivity owner;

    ChatSettingLocationClickListener(ChatSettingActivity activity) {
        owner = activity;
    }

    public void onClick(View v) {
        Intent intent = new Intent(owner, PublicChatLocationActivity.class);
        intent.putExtra("hzbjz.activity.extra.chat-id", owner.chatId);
        owner.startActivityForResult(intent, 1002);
    }
}
