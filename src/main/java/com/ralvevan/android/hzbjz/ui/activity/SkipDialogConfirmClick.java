/*
 * Confirm button of the skip dialog. It dismisses the dialog, then opens the home screen through
 * the owning skip listener's activity and finishes that activity.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

class SkipDialogConfirmClick implements View.OnClickListener {

    final StartToUseSkipClick skipClick;
    final Dialog dialog;

    SkipDialogConfirmClick(StartToUseSkipClick skipClick, Dialog dialog) {
        super();

        this.skipClick = skipClick;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Dismissing first keeps the dialog from staying attached to a window whose activity is
        // about to finish.
        dialog.dismiss();
        Intent intent = new Intent(skipClick.activity, HomeActivity.class);
        skipClick.activity.startActivity(intent);
        skipClick.activity.finish();
    }
}
