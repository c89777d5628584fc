/*
 * Closes ChatMainFragment's popup when its empty content area is tapped; the popup already exists
 * at that point.
 */
package com.ralvevan.android.hzbjz.ui.fragment;

import android.view.View;

class DismissPopupClickListener implements View.OnClickListener {

    final ChatMainFragment chatFragment;

    DismissPopupClickListener(ChatMainFragment fragment) {
        chatFragment = fragment;
    }

    @Override
    public void onClick(View v) {
        chatFragment.chatPopup.dismiss();
    }
}
