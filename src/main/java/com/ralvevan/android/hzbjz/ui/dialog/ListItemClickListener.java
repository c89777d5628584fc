/*
 * Handles a tap on one ListDialog row by passing the row's value to the dialog's listener when one
 * is set, then dismisses the dialog either way.
 */
package com.ralvevan.android.hzbjz.ui.dialog;

import android.view.View;

class ListItemClickListener implements View.OnClickListener {
    final ListDialog.ListAdapter adapter;
    final ListDialog.ListItem item;
    final ListDialog dialog;

    ListItemClickListener(ListDialog.ListAdapter adapter, ListDialog.ListItem item, ListDialog dialog) {
        this.adapter = adapter;
        this.item = item;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        if (dialog.listener != null) {
            dialog.listener.onListItemClicked(item.value);
        }
        dialog.dismiss();
    }
}
