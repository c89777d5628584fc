/*
 * Opens the public-chat search screen from the chat popup, then dismisses the popup through the
 * fragment's shared chatPopup reference.
 */
package com.ralvevan.android.hzbjz.ui.fragment;

import android.content.Intent;
import android.view.View;

import com.ralvevan.android.hzbjz.ui.activity.SearchPublicChatActivity;

class SearchPublicChatClickListener2 implements View.OnClickListener {
    final ChatListFragment fragment;

    SearchPublicChatClickListener2(ChatListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.startActivity(new Intent(fragment.getActivity(), SearchPublicChatActivity.class));
        fragment.chatPopup.dismiss();
    }
}
