/*
 * Flips the view's loved flag and redraws the operation panel, then calls loveMessage with the
 * flag's value from before the flip.
 */
package com.ralvevan.android.hzbjz.ui.widget;

import android.view.View;

class LoveToggleListener implements View.OnClickListener {

    final TrendMessageView owner;

    LoveToggleListener(TrendMessageView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.loved = !owner.loved;
        owner.updateOperationPanel();
        owner.loveMessage(!owner.loved);
    }
}
