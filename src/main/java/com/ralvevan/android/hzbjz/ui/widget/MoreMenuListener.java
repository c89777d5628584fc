/*
 * Opens the owning TrendMessageView's more menu when its control is clicked, by calling
 * showMoreMenu.
 */
package com.ralvevan.android.hzbjz.ui.widget;

import android.view.View;

class MoreMenuListener implements View.OnClickListener {

    final TrendMessageView owner;

    MoreMenuListener(TrendMessageView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.showMoreMenu();
    }
}
