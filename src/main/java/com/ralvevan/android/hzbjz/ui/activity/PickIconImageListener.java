/*
 * Click handler that asks ProfileEditActivity to start picking an image for the profile icon
 * through pickImageForIcon.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import android.view.View;

class PickIconImageListener implements View.OnClickListener {

    final ProfileEditActivity activity;

    PickIconImageListener(ProfileEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.pickImageForIcon();
    }
}
