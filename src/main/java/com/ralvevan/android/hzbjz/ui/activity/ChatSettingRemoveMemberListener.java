/*
 * Adapter callback that takes the user id from the chosen member item and asks the settings
 * activity to remove that member.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import com.ralvevan.android.hzbjz.ui.adapter.MemberListAdapter2;

class ChatSettingRemoveMemberListener implements MemberListAdapter2.OnRemoveMemberListener {
    final ChatSettingActivity owner;

    ChatSettingRemoveMemberListener(ChatSettingActivity activity) {
        owner = activity;
    }

    public void onRemoveMember(MemberListAdapter2.MemberItem item) {
        owner.removeMember(item.user._id);
    }
}
