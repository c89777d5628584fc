/*
 * Click handler that dismisses the dialog it was created with and does nothing else.
 */
package com.ralvevan.android.hzbjz.ui.adapter;

import android.app.Dialog;
import android.view.View;

class DismissDialogListener implements View.OnClickListener {
    final KlassEditClickListener adapter;
    final Dialog dialog;
    DismissDialogListener(KlassEditClickListener adapter, Dialog dialog) {
        this.adapter = adapter;
        this.dialog = dialog;
    }
    @Override
    public void onClick(View view) {
        dialog.dismiss();

    }
}
