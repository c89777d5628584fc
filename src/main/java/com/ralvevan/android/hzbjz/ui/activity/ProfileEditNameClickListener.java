/*
 * Opens a dialog for editing the user's name on ProfileEditActivity. It builds a full-width dialog
 * from the modify_klass_name layout, retitles it and prefills the field with the name currently
 * shown. The save button goes to ProfileEditSaveNameClickListener and the cancel button to
 * DismissDialogListener.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvevan.android.hzbjz.R;

class ProfileEditNameClickListener implements View.OnClickListener {

  final ProfileEditActivity activity;

  ProfileEditNameClickListener(ProfileEditActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    Dialog dialog = new Dialog(activity, R.style.ModifyProDialog);
    Window dialogWindow = dialog.getWindow();
    // A 20-pixel padding on each side of the decor view keeps the full-width dialog off the screen
    // edges.
    dialogWindow.getDecorView().setPadding(20, 0, 20, 0);
    WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
    layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
    layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
    // The attributes are read, changed and written back with setAttributes so that the new width
    // and height take effect.
    dialogWindow.setAttributes(layoutParams);
    LinearLayout layout =
        (LinearLayout) View.inflate(activity, R.layout.modify_klass_name, null);
    TextView tvTitle = (TextView) layout.findViewById(R.id.tv_title);
    tvTitle.setText(activity.getString(R.string.modify_user_name));
    final EditText etName = (EditText) layout.findViewById(R.id.et_klass_name);
    // Prefilled from nameView's text, so the field starts with exactly what the screen shows.
    etName.setText(activity.nameView.getText().toString());

    Button buttonSave = (Button) layout.findViewById(R.id.bt_save_modify);
    Button buttonCancel = (Button) layout.findViewById(R.id.bt_cancel_modify);
    buttonSave.setOnClickListener(new ProfileEditSaveNameClickListener(this, etName, dialog));
    buttonCancel.setOnClickListener(new DismissDialogListener(this, dialog));

    // The content is set once both buttons are wired, and then the dialog is shown.
    dialog.setContentView(layout);
    dialog.show();
  }
}
