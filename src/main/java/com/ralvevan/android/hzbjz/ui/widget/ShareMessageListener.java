/*
 * Shares the view's current message through ShareManager with dialogHost as the context; a click
 * while message is null does nothing.
 */
package com.ralvevan.android.hzbjz.ui.widget;

import android.view.View;

import com.ralvevan.android.hzbjz.util.ShareManager;

class ShareMessageListener implements View.OnClickListener {

    final TrendMessageView owner;

    ShareMessageListener(TrendMessageView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.message != null) {
            ShareManager.shareMessage(owner.dialogHost, owner.message);
        }
    }
}
