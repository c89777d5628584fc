/*
 * Opens ProfileActivity for the signed-in account, passing its id under the
 * "hzbjz.activity.extra.user-id" extra so the profile screen shows the current user.
 */
package com.ralvevan.android.hzbjz.ui.fragment;

import android.content.Intent;
import android.view.View;

import com.ralvevan.android.hzbjz.account.AccountManager;
import com.ralvevan.android.hzbjz.ui.activity.ProfileActivity;

class ProfileClickListener implements View.OnClickListener {

    final MeFragment owner;

    ProfileClickListener(final MeFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(owner.getActivity(), ProfileActivity.class);
        intent.putExtra("hzbjz.activity.extra.user-id", AccountManager.getCurrentAccountId());
        owner.startActivity(intent);
    }
}
