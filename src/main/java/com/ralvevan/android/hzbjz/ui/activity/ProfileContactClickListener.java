/*
 * Shows a list dialog offering call and send-SMS choices for the profile's user, and passes the
 * picked item to ProfileContactItemListener.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import android.view.View;

import com.ralvevan.android.hzbjz.R;
import com.ralvevan.android.hzbjz.ui.dialog.ListDialog;

import java.util.ArrayList;
import java.util.List;

class ProfileContactClickListener implements View.OnClickListener {

  final ProfileActivity activity;

  ProfileContactClickListener(ProfileActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    List<ListDialog.ListItem> items = new ArrayList<ListDialog.ListItem>();
    // Ids 2 and 3 are the values ProfileContactItemListener switches on, so a change here needs
    // the same change there.
    items.add(new ListDialog.ListItem(2, activity.getString(R.string.call)));
    items.add(new ListDialog.ListItem(3, activity.getString(R.string.send_sms)));
    activity.showListDialog(items, new ProfileContactItemListener(this));
  }
}
