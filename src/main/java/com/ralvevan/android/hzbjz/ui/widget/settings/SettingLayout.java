/*
 * A vertical container of setting groups. addGroup builds a group, appends it at full width with a
 * top margin taken from the group spacing dimension, and returns it so callers can add rows.
 */
package com.ralvevan.android.hzbjz.ui.widget.settings;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.ralvevan.android.hzbjz.R;

public class SettingLayout extends LinearLayout {
    public SettingLayout(Context context) {
        this(context, null);
    }

    public SettingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        setOrientation(LinearLayout.VERTICAL);
    }

    public SettingGroup addGroup(CharSequence title) {
        SettingGroup group = new SettingGroup(getContext(), title);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.setMargins(0, getResources().getDimensionPixelSize(R.dimen.setting_group_spacing), 0, 0);
        addView(group, params);
        return group;
    }

    /**
     * Passes a null title, so the group shows no title.
     */
    public SettingGroup addGroup() {
        return addGroup(null);
    }
}
