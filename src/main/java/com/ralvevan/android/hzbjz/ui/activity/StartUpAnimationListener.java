/*
 * Animation listener that acts only when the animation ends, by hiding the activity's slogan
 * container; start and repeat do nothing.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides the start-up slogan once its fade-out ends.
 */
class StartUpAnimationListener implements Animation.AnimationListener {

    final StartUpActivity activity;

    StartUpAnimationListener(StartUpActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // GONE rather than INVISIBLE also frees the space the slogan took.
        activity.sloganContainer.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
