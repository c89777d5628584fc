/*
 * Animation listener for hiding the viewer's title bar: only when the animation ends does it set
 * the bar to GONE and clear titleBarVisible, so the flag stays true while the animation plays.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import android.view.View;
import android.view.animation.Animation;

class ImageViewerHideAnimationListener implements Animation.AnimationListener {
    final ImageViewerActivity.ImageViewerFragment owner;

    ImageViewerHideAnimationListener(ImageViewerActivity.ImageViewerFragment fragment) {
        owner = fragment;
    }

    public void onAnimationStart(Animation animation) {
    }

    public void onAnimationEnd(Animation animation) {
        owner.titleBar.setVisibility(View.GONE);
        owner.titleBarVisible = false;
    }

    public void onAnimationRepeat(Animation animation) {
    }
}
