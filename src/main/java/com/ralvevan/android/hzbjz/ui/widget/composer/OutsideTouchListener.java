/*
 * Closes the panel on any touch on its transparent backdrop and returns true, so that view
 * consumes every event; repeat calls while closing are ignored by close().
 */
package com.ralvevan.android.hzbjz.ui.widget.composer;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

/**
 * 操作菜单透明背景点击关闭菜单的监听器
 */
class OutsideTouchListener implements View.OnTouchListener {

    final ComposerPanel panel;

    OutsideTouchListener(ComposerPanel panel) {
        this.panel = panel;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        panel.close();
        Log.i("close", "close");
        return true;
    }

}
