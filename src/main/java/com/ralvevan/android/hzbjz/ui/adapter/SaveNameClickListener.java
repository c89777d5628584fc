/*
 * Save handler of the rename dialog: when pressed, it reads the typed name, passes it with the
 * class id to the adapter's updateKlass and closes the dialog.
 */
package com.ralvevan.android.hzbjz.ui.adapter;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

class SaveNameClickListener implements View.OnClickListener {
    final KlassEditClickListener owner;
    final EditText editText;
    final Dialog dialog;

    SaveNameClickListener(KlassEditClickListener clickListener, EditText editText, Dialog dialog) {
        owner = clickListener;
        this.editText = editText;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {

        owner.adapter.updateKlass(owner.klass._id, editText.getText().toString());
        // The dialog closes even when updateKlass starts no request because one is already
        // running.
        dialog.dismiss();
    }
}
