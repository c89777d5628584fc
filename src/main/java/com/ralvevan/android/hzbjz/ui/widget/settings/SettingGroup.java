/*
 * A titled vertical block that holds setting rows. Every constructor ends in the attribute-set
 * one, which reads a title from styled attributes, inflates the group layout into itself and
 * applies that title. The title-only constructor then overwrites it with the given title. Rows
 * added with addItem go into the inner container, below the title.
 */
package com.ralvevan.android.hzbjz.ui.widget.settings;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.LinearLayoutCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvevan.android.hzbjz.R;

public class SettingGroup extends LinearLayout {
    SettingGroup(Context context, CharSequence title) {
        this(context);

        setTitle(title);
    }

    SettingGroup(Context context) {
        this(context, (AttributeSet) null);
    }

    public SettingGroup(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SettingGroup,
                R.attr.widgetSettingItemStyle, R.style.DefaultTheme);

        // Index 0 of the SettingGroup styleable; this is null when neither the XML nor the style
        // sets it.
        CharSequence title = a.getText(0);

        a.recycle();

        View view = LayoutInflater.from(context).inflate(R.layout.setting_group_view, this, true);
        titleView = (TextView) view.findViewById(R.id.setting_group_title);
        containerView = (LinearLayoutCompat) view.findViewById(R.id.setting_group_container);

        setTitle(title);
    }

    private TextView titleView;
    private LinearLayoutCompat containerView;

    public void setTitle(CharSequence title) {
        // A null or empty title hides the title view with GONE, so it takes no space.
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(GONE);

        } else {
            titleView.setVisibility(VISIBLE);
            titleView.setText(title);
        }
    }

    public void addItem(SettingItemView itemView) {
        containerView.addView(itemView);
    }
}
