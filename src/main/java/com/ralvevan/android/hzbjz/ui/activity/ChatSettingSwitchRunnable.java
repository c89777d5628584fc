/*
 * Runnable holding a notification callback; it reaches that callback's activity and calls
 * setNotification with the negated switch state.
 */
package com.ralvevan.android.hzbjz.ui.activity;

class ChatSettingSwitchRunnable implements Runnable {
    final ChatSettingNotificationCallback owner;

    ChatSettingSwitchRunnable(ChatSettingNotificationCallback callback) {
        owner = callback;
    }

    public void run() {
        owner.activity.setNotification(!owner.activity.notificationSwitch.isChecked());
    }
}
