/*
 * PopupWindow that reports showing and dismissal to one optional OnStateChangeListener: true after
 * each showAtLocation or showAsDropDown, false after each dismiss. With no listener set, these
 * calls behave as in PopupWindow.
 */
package com.ralvevan.android.hzbjz.ui.widget;

import android.os.Build;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

public class StateAwarePopupWindow extends PopupWindow {
    public interface OnStateChangeListener {
        void onStateChanged(boolean isShowing);
    }

    private boolean shown = false;

    private OnStateChangeListener listener;

    /**
     * 状态弹框
     * @param contentView 内容视图
     * @param width 宽度
     * @param height 高度
     */
    public StateAwarePopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    /**
     * 设置事件监听
     * @param listener 事件监听
     */
    public void setOnStateChangeListener(OnStateChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void showAtLocation(@NonNull View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);

        if (listener != null) {
            listener.onStateChanged(true);
        }
    }

    @Override
    public void showAsDropDown(@NonNull View anchor, int xoff, int yoff) {
        // Forwarding to the four-argument form keeps one notification per show, whichever overload
        // the caller uses.
        showAsDropDown(anchor, xoff, yoff, Gravity.TOP | Gravity.START);
    }

    @Override
    public void showAsDropDown(@NonNull View anchor, int xoff, int yoff, int gravity) {
        // The gravity overload exists only from API 19; below that the window drops down with the
        // default placement and the gravity argument is not applied.
        if (Build.VERSION.SDK_INT >= 19) {
            super.showAsDropDown(anchor, xoff, yoff, gravity);

        } else {
            super.showAsDropDown(anchor, xoff, yoff);
        }

        if (listener != null) {
            listener.onStateChanged(true);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();

        // The listener hears false on every dismiss call, even when the window was not showing.
        if (listener != null) {
            listener.onStateChanged(false);
        }
    }
}
