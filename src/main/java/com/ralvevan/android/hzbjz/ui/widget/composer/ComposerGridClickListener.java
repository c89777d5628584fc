/*
 * Closes the panel when a tap on the menu grid lands on no item; close() ignores the tap if the
 * panel is closed or still animating.
 */
package com.ralvevan.android.hzbjz.ui.widget.composer;

import android.widget.GridView;

import com.ralvevan.android.hzbjz.ui.widget.ClickableGridView;

/**
 * 操作菜单GridView中无Item区域点击时的监听器
 */
class ComposerGridClickListener implements ClickableGridView.OnNoItemClickListener {

    final ComposerPanel panel;

    ComposerGridClickListener(ComposerPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onNoItemClick(GridView parent) {
        panel.close();
    }

}
