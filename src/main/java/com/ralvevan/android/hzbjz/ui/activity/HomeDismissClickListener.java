/*
 * Click listener that dismisses the dialog it was built with, regardless of which view was
 * clicked.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import android.app.Dialog;
import android.view.View;

class HomeDismissClickListener implements View.OnClickListener {
    final HomeActivity owner;
    final Dialog dialog;

    HomeDismissClickListener(HomeActivity activity, Dialog shownDialog) {
        owner = activity;
        dialog = shownDialog;
    }

    public void onClick(View v) {
        dialog.dismiss();
    }
}
