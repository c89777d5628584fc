/*
 * Click handler for a class row's edit button. It opens a full-width dialog with the class name
 * filled in and wires the save button to SaveNameClickListener, which passes the new name back to
 * the owning KlassManagerAdapter. The adapter and klass fields are package-visible so that
 * listener can reach them.
 */
package com.ralvevan.android.hzbjz.ui.adapter;

import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.ralvevan.android.hzbjz.R;
import com.ralvevan.android.hzbjz.entity.Klass;

class KlassEditClickListener implements View.OnClickListener {
    final Klass klass;
    final KlassManagerAdapter adapter;

    KlassEditClickListener(KlassManagerAdapter adapter, Klass klass) {
        this.adapter = adapter;
        this.klass = klass;
    }

    @Override
    public void onClick(View v) {
        LinearLayout layout;
        final Dialog dialog = new Dialog(adapter.context, R.style.ModifyProDialog);

        //保证宽度能占满屏幕
        Window window = dialog.getWindow();
        // Inset of 20 on each side; setPadding takes pixels, so the visible gap varies with screen
        // density.
        window.getDecorView().setPadding(20, 0, 20, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        // Set on the window attributes after the dialog is created, stretching it across the
        // screen minus the padding.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        layout = (LinearLayout) View.inflate(adapter.context, R.layout.modify_klass_name, null);

        final EditText nameEditText = (EditText) layout
                .findViewById(R.id.et_klass_name);
        nameEditText.setText(klass.name);

        Button saveButton = (Button) layout.findViewById(R.id.bt_save_modify);
        Button cancelButton = (Button) layout.findViewById(R.id.bt_cancel_modify);

        saveButton.setOnClickListener(new SaveNameClickListener(this, nameEditText, dialog));
        // Cancel gets its own listener, holding the same dialog.
        cancelButton.setOnClickListener(new DismissDialogListener(this, dialog));

        dialog.setContentView(layout);
        dialog.show();
    }
}
