/*
 * Save button of the name dialog: copies the trimmed input into ProfileEditActivity's name, shows
 * it in nameView and dismisses the dialog.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

class ProfileEditSaveNameClickListener implements View.OnClickListener {

  final ProfileEditNameClickListener parent;
  final EditText input;
  final Dialog dialog;

  ProfileEditSaveNameClickListener(ProfileEditNameClickListener parent, EditText input,
      Dialog dialog) {
    this.parent = parent;
    this.input = input;
    this.dialog = dialog;
  }

  @Override
  public void onClick(View v) {
    // Trimming strips the surrounding spaces, so "  abc " becomes "abc", and an entry made only of
    // spaces becomes an empty name.
    parent.activity.name = input.getText().toString().trim();
    parent.activity.nameView.setText(parent.activity.name);
    dialog.dismiss();
  }
}
