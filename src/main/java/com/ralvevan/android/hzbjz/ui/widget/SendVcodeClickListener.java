/*
 * Forwards each click on the bound view to the owner's checkMobileAndSend.
 */
package com.ralvevan.android.hzbjz.ui.widget;

import android.view.View;

class SendVcodeClickListener implements View.OnClickListener {
    final SendVcodeView owner;

    SendVcodeClickListener(SendVcodeView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.checkMobileAndSend();
    }
}
