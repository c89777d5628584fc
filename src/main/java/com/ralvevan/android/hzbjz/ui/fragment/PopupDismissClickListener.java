/*
 * Closes the chat popup when its full-screen root view is tapped outside the action items.
 */
package com.ralvevan.android.hzbjz.ui.fragment;

import android.view.View;

class PopupDismissClickListener implements View.OnClickListener {
    final ChatListFragment fragment;

    PopupDismissClickListener(ChatListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.chatPopup.dismiss();
    }
}
