/*
 * Opens SettingActivity when the right title-bar area is tapped. Other areas do nothing, and false
 * is returned for every area.
 */
package com.ralvevan.android.hzbjz.ui.fragment;

import android.content.Intent;

import com.ralvevan.android.hzbjz.ui.activity.SettingActivity;
import com.ralvevan.android.hzbjz.ui.widget.TitleBar;

class SettingsTitleBarListener implements TitleBar.OnTitleBarClickListener {

    final MeFragment owner;

    SettingsTitleBarListener(final MeFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public boolean onClick(TitleBar.TitleBarArea area) {
        switch (area) {
            case RIGHT:
                // owner.getContext() is the host activity, so this only starts SettingActivity
                // while the fragment is attached.
                owner.startActivity(new Intent(owner.getContext(), SettingActivity.class));
                break;
            default:
                break;
        }
        return false;
    }
}
