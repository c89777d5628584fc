/*
 * Opens the new-chat screen from the blank chat placeholder's create button, building the intent
 * with the fragment's base activity as context.
 */
package com.ralvevan.android.hzbjz.ui.fragment;

import android.content.Intent;
import android.view.View;

import com.ralvevan.android.hzbjz.ui.activity.ChatNewActivity;

class NewChatClickListener2 implements View.OnClickListener {
    final ChatListFragment fragment;

    NewChatClickListener2(ChatListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Intent newChat = new Intent(fragment.getBaseActivity(), ChatNewActivity.class);
        fragment.startActivity(newChat);
    }
}
