/*
 * Opens the new-chat screen from the chat popup and then dismisses the popup, whose reference is
 * set before this listener can fire.
 */
package com.ralvevan.android.hzbjz.ui.fragment;

import android.content.Intent;
import android.view.View;

import com.ralvevan.android.hzbjz.ui.activity.ChatNewActivity;

class PopupNewChatClickListener implements View.OnClickListener {
    final ChatListFragment fragment;

    PopupNewChatClickListener(ChatListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.startActivity(new Intent(fragment.getActivity(), ChatNewActivity.class));
        fragment.chatPopup.dismiss();
    }
}
