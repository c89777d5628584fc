/*
 * Listener for the notification switch: when the checked state differs from the chat's notify
 * flag, it calls setNotification with the negated checked state.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import android.widget.CompoundButton;

class ChatSettingNotifyCheckListener implements CompoundButton.OnCheckedChangeListener {
    final ChatSettingActivity owner;

    ChatSettingNotifyCheckListener(ChatSettingActivity activity) {
        owner = activity;
    }

    public void onCheckedChanged(CompoundButton button, boolean checked) {
        if (checked != owner.chat.isNotifyMe()) {
            owner.setNotification(!checked);
        }
    }
}
