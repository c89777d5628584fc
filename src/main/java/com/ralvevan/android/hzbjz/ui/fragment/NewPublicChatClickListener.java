/*
 * Popup item that starts NewPublicChatStep1Activity from the chat fragment's activity, then
 * dismisses the popup, which exists because it holds this item.
 */
package com.ralvevan.android.hzbjz.ui.fragment;

import android.content.Intent;
import android.view.View;

import com.ralvevan.android.hzbjz.ui.activity.NewPublicChatStep1Activity;

class NewPublicChatClickListener implements View.OnClickListener {

    final ChatMainFragment chatFragment;

    NewPublicChatClickListener(ChatMainFragment fragment) {
        chatFragment = fragment;
    }

    @Override
    public void onClick(View v) {
        chatFragment.startActivity(new Intent(chatFragment.getActivity(), NewPublicChatStep1Activity.class));
        chatFragment.chatPopup.dismiss();
    }
}
