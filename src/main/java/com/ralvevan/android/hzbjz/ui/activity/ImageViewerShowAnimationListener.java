/*
 * Animation listener for showing the viewer's title bar: titleBarVisible turns true only when the
 * animation ends, not when it starts, and nothing else changes.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import android.view.animation.Animation;

class ImageViewerShowAnimationListener implements Animation.AnimationListener {
    final ImageViewerActivity.ImageViewerFragment owner;

    ImageViewerShowAnimationListener(ImageViewerActivity.ImageViewerFragment fragment) {
        owner = fragment;
    }

    public void onAnimationStart(Animation animation) {
    }

    public void onAnimationEnd(Animation animation) {
        owner.titleBarVisible = true;
    }

    public void onAnimationRepeat(Animation animation) {
    }
}
