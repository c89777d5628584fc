/*
 * Opens the first step of public-chat creation from the chat popup, then dismisses the popup;
 * chatPopup is set here because this listener is attached only while the popup is built.
 */
package com.ralvevan.android.hzbjz.ui.fragment;

import android.content.Intent;
import android.view.View;

import com.ralvevan.android.hzbjz.ui.activity.NewPublicChatStep1Activity;

class NewPublicChatClickListener2 implements View.OnClickListener {
    final ChatListFragment fragment;

    NewPublicChatClickListener2(ChatListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.startActivity(new Intent(fragment.getActivity(), NewPublicChatStep1Activity.class));
        fragment.chatPopup.dismiss();
    }
}
