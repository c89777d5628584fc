/*
 * Keeps NewComplainActivity's character counter in step with its editor. After each edit the
 * counter shows length "/" textMaxLength. It turns red once the length reaches the limit and
 * otherwise returns to the theme's secondary text color, which is captured at construction.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;

import com.ralvevan.android.hzbjz.R;

/** Update text counter color and content. */
class NewComplainTextWatcher implements TextWatcher {

  final NewComplainActivity activity;

  int defaultColor;

  NewComplainTextWatcher(NewComplainActivity activity) {
    this.activity = activity;
    // Resolved once from the hzbColorSecondaryText theme attribute, so the counter can return to
    // it after being red.
    this.defaultColor = activity.getResources().getColor(
        activity.resolveAttribute(R.attr.hzbColorSecondaryText));
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    // Empty body
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
    // Empty body
  }

  @Override
  public void afterTextChanged(Editable s) {
    // The length is read from activity.editor, not from s. The test is >=, so text exactly at the
    // limit is already red: if textMaxLength were 200, 199 characters stay default and 200 turn
    // red.
    if (activity.editor.getText().length() >= NewComplainActivity.textMaxLength) {
      activity.textCounter.setTextColor(Color.RED);
    } else {
      activity.textCounter.setTextColor(defaultColor);
    }
    activity.textCounter.setText(
        activity.editor.getText().length() + "/" + NewComplainActivity.textMaxLength);
  }

}
