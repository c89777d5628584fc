/*
 * Routes title bar taps for ChatMainFragment. A tap on the RIGHT area starts ChatNewActivity and
 * returns true to mark the tap consumed. Any other area returns false, leaving the tap unconsumed.
 */
package com.ralvevan.android.hzbjz.ui.fragment;

import android.content.Intent;

import com.ralvevan.android.hzbjz.ui.activity.ChatNewActivity;
import com.ralvevan.android.hzbjz.ui.widget.TitleBar;

class TitleBarClickListener implements TitleBar.OnTitleBarClickListener {

    final ChatMainFragment chatFragment;

    TitleBarClickListener(ChatMainFragment fragment) {
        chatFragment = fragment;
    }

    @Override
    public boolean onClick(TitleBar.TitleBarArea area) {
        boolean consume = false;
        switch (area) {
            case RIGHT:
                chatFragment.startActivity(new Intent(chatFragment.getActivity(), ChatNewActivity.class));
                consume = true;
                break;
        }
        return consume;
    }
}
