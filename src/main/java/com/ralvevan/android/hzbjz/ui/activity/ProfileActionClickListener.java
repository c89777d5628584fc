/*
 * Click handler on the public chat profile screen that forwards every click to the activity's
 * requestJoin method.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import android.view.View;

class ProfileActionClickListener implements View.OnClickListener {

    final PublicChatProfileActivity activity;

    ProfileActionClickListener(PublicChatProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.requestJoin();
    }
}
