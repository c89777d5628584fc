/*
 * Completes opening the menu. As the panel's background-in animation starts, the grid replays its
 * item layout animation and onOpen is reported; the panel counts as opened only when that
 * animation ends.
 */
package com.ralvevan.android.hzbjz.ui.widget.composer;

import android.view.animation.Animation;

/**
 * 操作菜单打开动画监听器
 */
class OpenAnimationListener implements Animation.AnimationListener {

    final ComposerPanel panel;

    OpenAnimationListener(ComposerPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        panel.menuGrid.startLayoutAnimation();
        if (panel.statusListener != null) {
            panel.statusListener.onOpen();
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        panel.opened = true;
        panel.animating = false;
    }

    @Override
    public void onAnimationRepeat(Animation animation) { }

}
