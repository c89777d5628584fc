/*
 * Toggles the chat popup when the title bar's right area is tapped and reports that click as
 * handled; returns false for every other area.
 */
package com.ralvevan.android.hzbjz.ui.fragment;

import com.ralvevan.android.hzbjz.ui.widget.TitleBar;

class TitleBarClickListener2 implements TitleBar.OnTitleBarClickListener {
    final ChatListFragment fragment;

    TitleBarClickListener2(ChatListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onClick(TitleBar.TitleBarArea area) {
        switch (area) {
            case RIGHT:
                fragment.togglePopup();
                return true;
        }

        return false;
    }
}
