/*
 * Opens ProfileActivity for the author of the view's message, passing message.userId as the
 * user-id extra and using dialogHost both as the Intent context and as the activity that starts
 * it.
 */
package com.ralvevan.android.hzbjz.ui.widget;

import android.content.Intent;
import android.view.View;

import com.ralvevan.android.hzbjz.ui.activity.ProfileActivity;

class OpenProfileListener implements View.OnClickListener {

    final TrendMessageView owner;

    OpenProfileListener(TrendMessageView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(owner.dialogHost, ProfileActivity.class);
        intent.putExtra("hzbjz.activity.extra.user-id", owner.message.userId);
        owner.dialogHost.startActivity(intent);
    }
}
