/*
 * Click listener that opens the create-class screen on any click, flagging in the intent that it
 * was launched from class management.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import android.content.Intent;
import android.view.View;

class ManageKlassCreateClickListener implements View.OnClickListener {
    final ManageKlassActivity owner;

    ManageKlassCreateClickListener(ManageKlassActivity activity) {
        owner = activity;
    }

    public void onClick(View v) {
        Intent intent = new Intent(owner, TeacherCreateClassActivity.class);
        intent.putExtra(ManageKlassActivity.KEY_FROM_MANAGE_KLASS, true);
        owner.startActivity(intent);
    }
}
