/*
 * Click listener with an empty handler, for settings views whose clicks should have no effect.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import android.view.View;

class ChatSettingNoopClickListener implements View.OnClickListener {
    final ChatSettingActivity owner;

    ChatSettingNoopClickListener(ChatSettingActivity activity) {
        owner = activity;
    }

    public void onClick(View v) {
    }
}
