/*
 * On click, flips the view's favorited flag and redraws the favorite panel at once, before any
 * network work, then starts one of two loads.
 */
package com.ralvevan.android.hzbjz.ui.widget;

import android.view.View;

import com.ralvevan.android.hzbjz.account.AccountManager;

class FavoriteToggleListener implements View.OnClickListener {

    final TrendMessageView owner;

    FavoriteToggleListener(TrendMessageView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Only messages posted by other users can be toggled
        if (owner.message.userId != AccountManager.getCurrentAccountId()) {
            owner.favorited = !owner.favorited;
            owner.updateFavoritePanel();
            // The branch reads the message's stored favorites list, not the flag just flipped: if
            // the current account is already listed, loadMessage runs; otherwise loadReceipts
            // runs.
            if (owner.message.favorites.contains(AccountManager.getCurrentAccountId())) {
                owner.loadMessage();
            } else {
                owner.loadReceipts();
            }
        }
    }
}
