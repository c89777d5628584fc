/*
 * Popup item that starts ChatNewActivity from the chat fragment's activity, then dismisses the
 * popup, which exists because it holds this item.
 */
package com.ralvevan.android.hzbjz.ui.fragment;

import android.content.Intent;
import android.view.View;

import com.ralvevan.android.hzbjz.ui.activity.ChatNewActivity;

class NewChatClickListener implements View.OnClickListener {

    final ChatMainFragment chatFragment;

    NewChatClickListener(ChatMainFragment fragment) {
        chatFragment = fragment;
    }

    @Override
    public void onClick(View v) {
        chatFragment.startActivity(new Intent(chatFragment.getActivity(), ChatNewActivity.class));
        chatFragment.chatPopup.dismiss();
    }
}
