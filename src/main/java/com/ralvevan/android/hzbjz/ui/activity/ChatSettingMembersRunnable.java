/*
 * Runnable that holds a set of ids and passes it to the settings activity's addMembers only when
 * it is run.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import java.util.Set;

class ChatSettingMembersRunnable implements Runnable {
    final ChatSettingActivity owner;
    final Set ids;

    ChatSettingMembersRunnable(ChatSettingActivity activity, Set set) {
        owner = activity;
        ids = set;
    }

    public void run() {
        owner.addMembers(ids);
    }
}
