/*
 * Opens a ChatMessageActivity conversation with the current account's service user, whose id is
 * read from the signed-in User.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import android.content.Intent;
import android.view.View;

import com.ralvevan.android.hzbjz.account.AccountManager;
import com.ralvevan.android.hzbjz.entity.User;

class OpenServiceChatListener implements View.OnClickListener {

    final SettingActivity activity;

    OpenServiceChatListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // This assumes an account is signed in, since a null user would throw on the field access
        // below.
        User user = AccountManager.getCurrentAccountUser();
        Intent intent = new Intent(activity, ChatMessageActivity.class);
        intent.putExtra("hzbjz.activity.extra.user-id", user.serviceUserId);
        activity.startActivity(intent);
    }
}
