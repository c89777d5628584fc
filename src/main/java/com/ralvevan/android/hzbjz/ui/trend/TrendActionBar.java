/*
 * Wraps the four action buttons of a trend item's action strip, finding each inside the strip and
 * giving it its label and theme-chosen icon when constructed. The fields are public so callers can
 * reach the views directly.
 */
package com.ralvevan.android.hzbjz.ui.trend;

import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.support.annotation.StringRes;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvevan.android.hzbjz.R;
import com.ralvevan.android.hzbjz.util.ThemeHelper;

public class TrendActionBar {
    public View container;
    public ActionButton loveButton;
    public ActionButton favoriteButton;
    public ActionButton commentButton;
    public ActionButton shareButton;

    /**
     * Throws a RuntimeException when stripId is not in view; every button is looked up inside that
     * strip, so the four ids only need to be unique within it.
     */
    public TrendActionBar(View view, @IdRes int stripId) {
        container = view.findViewById(stripId);
        if (container == null)
            throw new RuntimeException("stripId not found");

        loveButton = new ActionButton(container, R.id.op_love,
                R.string.message_view_love,
                ThemeHelper.resolveAttribute(R.attr.hzbTrendLoveIcon));

        favoriteButton = new ActionButton(container, R.id.op_favorite,
                R.string.message_view_fav,
                ThemeHelper.resolveAttribute(R.attr.hzbTrendFavIcon));

        commentButton = new ActionButton(container, R.id.op_comment,
                R.string.message_view_comment,
                ThemeHelper.resolveAttribute(R.attr.hzbTrendCommentIcon));

        shareButton = new ActionButton(container, R.id.op_share,
                R.string.message_view_share,
                ThemeHelper.resolveAttribute(R.attr.hzbTrendShareIcon));
    }

    public static class ActionButton {
        public ViewGroup container;
        public ImageView icon;
        public TextView label;

        private ActionButton(View parent, @IdRes int containerId, @StringRes int labelId, @DrawableRes int iconId) {
            ViewGroup container = (ViewGroup) parent.findViewById(containerId);
            this.container = container;
            // Icon and label are found inside this button's own container, which lets each button
            // reuse the same op_icon and op_label ids.
            this.icon = (ImageView) container.findViewById(R.id.op_icon);
            this.label = (TextView) container.findViewById(R.id.op_label);

            // iconId is the drawable resolved from a theme attribute, so the icon follows the
            // active theme.
            this.icon.setImageResource(iconId);
            this.label.setText(labelId);
        }
    }
}
