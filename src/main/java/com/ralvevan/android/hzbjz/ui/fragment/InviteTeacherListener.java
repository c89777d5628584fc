/*
 * Starts a teacher invite through ShareManager with the owning fragment's BaseActivity when the
 * header button is tapped.
 */
package com.ralvevan.android.hzbjz.ui.fragment;

import android.view.View;

import com.ralvevan.android.hzbjz.util.ShareManager;

class InviteTeacherListener implements View.OnClickListener {

    final MeFragment owner;

    InviteTeacherListener(final MeFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onClick(View view) {
        ShareManager.inviteTeacher(this.owner.getBaseActivity());
    }
}
