/*
 * Inflates a badge layout into itself and shows a count in its number text view, capping how large
 * a value is displayed.
 */
package com.ralvevan.android.hzbjz.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvevan.android.hzbjz.R;

public class BadgeView extends LinearLayout {
    private TextView badgeNumberView;

    public BadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        // With attachToRoot true the call returns this layout, so the lookup below searches the
        // badge just inflated into it.
        View view = inflater.inflate(R.layout.badge, this, true);
        badgeNumberView = (TextView) view.findViewById(R.id.badge_number_view);
    }

    /**
     * Counts above 99 show "99+"; e.g. 150 gives "99+", 99 gives "99", and zero or negative
     * numbers are shown as they are.
     */
    public void setBadge(int number) {
        if (number > 99) {
            badgeNumberView.setText("99+");
        } else {
            badgeNumberView.setText(String.valueOf(number));
        }
    }
}
