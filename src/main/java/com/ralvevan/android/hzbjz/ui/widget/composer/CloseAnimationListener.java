/*
 * Drives the second half of closing the menu. When the panel's background-out animation starts, it
 * starts the items-out animation and reports onClose; when that background animation ends, it
 * hides the panel and clears both state flags.
 */
package com.ralvevan.android.hzbjz.ui.widget.composer;

import android.view.View;
import android.view.animation.Animation;

/**
 * 操作菜单关闭动画监听器
 */
class CloseAnimationListener implements Animation.AnimationListener {

    final ComposerPanel panel;

    CloseAnimationListener(ComposerPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        panel.menuGrid.startAnimation(ComposerPanel.itemsOutAnimation);
        if (panel.statusListener != null) {
            panel.statusListener.onClose();
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Clearing animating here is what lets open() act again.
        panel.setVisibility(View.GONE);
        panel.opened = false;
        panel.animating = false;
    }

    @Override
    public void onAnimationRepeat(Animation animation) { }

}
