/*
 * Acts on the item picked in the contact dialog: id 2 dials the profile's phone, id 3 starts an
 * SMS, and any other id does nothing.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import com.ralvevan.android.hzbjz.ui.dialog.ListDialog;

class ProfileContactItemListener implements ListDialog.OnListItemClickedListener {

  final ProfileContactClickListener listener;

  ProfileContactItemListener(ProfileContactClickListener listener) {
    this.listener = listener;
  }

  @Override
  public void onListItemClicked(int itemId) {
    switch (itemId) {
      case 2:
        listener.activity.dialPhone();
        break;
      case 3:
        listener.activity.sendSms();
        break;
    }
  }
}
