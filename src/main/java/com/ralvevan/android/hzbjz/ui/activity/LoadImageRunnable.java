/*
 * Deferred task that uploads the first picked image as the profile icon by passing its imagePath
 * to ProfileEditActivity.uploadIcon.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import com.ralvevan.android.hzbjz.image.ImageItem;

import java.util.List;

class LoadImageRunnable implements Runnable {

    final ProfileEditActivity activity;
    final List list;

    LoadImageRunnable(ProfileEditActivity activity, List list) {
        this.activity = activity;
        this.list = list;
    }

    @Override
    public void run() {
        // The list must hold at least one ImageItem, because an empty list throws on get(0).
        activity.uploadIcon(((ImageItem)list.get(0)).imagePath);
    }
}
