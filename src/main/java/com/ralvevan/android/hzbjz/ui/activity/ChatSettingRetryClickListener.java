/*
 * Click listener that calls the settings activity's quitChat on each click, whatever view it is
 * attached to.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import android.view.View;

class ChatSettingRetryClickListener implements View.OnClickListener {
    final ChatSettingActivity owner;

    ChatSettingRetryClickListener(ChatSettingActivity activity) {
        owner = activity;
    }

    public void onClick(View v) {
        owner.quitChat();
    }
}
