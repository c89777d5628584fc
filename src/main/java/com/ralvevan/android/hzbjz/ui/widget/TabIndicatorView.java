/*
 * Bottom-tab indicator made of an icon, a label and an unread badge inflated from a layout. Label
 * colours come from the first attribute of the HomeTabIndicatorView styleable, resolved from the
 * XML attributes, then the theme style named by defStyleAttr, then, if the theme lacks it,
 * DefaultTheme_HzbHomeTabIndicator. Callers set icon and label by resource id and show or hide the
 * badge with an unread count.
 */
package com.ralvevan.android.hzbjz.ui.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.support.v7.widget.LinearLayoutCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvevan.android.hzbjz.R;

public class TabIndicatorView extends LinearLayoutCompat {
    private TextView unreadView;
    private TextView labelView;
    private ImageView iconView;

    /**
     * 标签指示
     * @param context 上下文
     */
    public TabIndicatorView(Context context) {
        // No attributes and a default style attribute of 0, so only the fallback style supplies
        // the label colours.
        this(context, null, 0);
    }

    /**
     * 标签指示
     * @param context 上下文
     * @param attrs 属性集合
     */
    public TabIndicatorView(Context context, AttributeSet attrs) {
        // Views inflated from XML take the theme's hzbHomeBottomTabIndicatorStyle as their default
        // style.
        this(context, attrs, R.attr.hzbHomeBottomTabIndicatorStyle);
    }

    /**
     * 标签指示
     * @param context 上下文
     * @param attrs 属性集合
     * @param defStyleAttr 样式
     */
    public TabIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // 解析属性集
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HomeTabIndicatorView,
                defStyleAttr, R.style.DefaultTheme_HzbHomeTabIndicator);

        ColorStateList labelColors = a.getColorStateList(0);

        // The colour list is read before recycle, since the TypedArray must not be used
        // afterwards.
        a.recycle();

        final LayoutInflater inflater = LayoutInflater.from(context);
        // With a non-null root and no attachToRoot argument, the inflated views are added to this
        // layout.
        inflater.inflate(R.layout.view_home_tab_indicator, this);

        labelView = (TextView) findViewById(R.id.tab_indicator_label);
        iconView = (ImageView) findViewById(R.id.tab_indicator_icon);
        unreadView = (TextView) findViewById(R.id.unread);
        // The badge starts hidden until setUnread gets a positive count.
        unreadView.setVisibility(View.GONE);

        labelView.setTextColor(labelColors);
    }

    /**
     * 设置图标
     * @param res 资源id
     */
    public void setIconResource(@DrawableRes int res) {
        iconView.setImageResource(res);
    }

    /**
     * 设置文字
     * @param res 资源id
     */
    public void setLabel(@StringRes int res) {
        labelView.setText(res);
    }

    /**
     * 设置未读数
     * @param value 值
     */
    public void setUnread(int value) {
        // 0 or -2 hides the badge; 1 or more shows it.
        if (value <= 0) {
            unreadView.setVisibility(View.GONE);

        } else {
            unreadView.setVisibility(View.VISIBLE);
        }
    }
}
