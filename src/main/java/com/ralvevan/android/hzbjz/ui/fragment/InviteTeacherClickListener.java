/*
 * Handles the invite-teacher button in TrendFragment's no-teacher blank view by passing the
 * fragment's base activity to ShareManager.inviteTeacher.
 */
package com.ralvevan.android.hzbjz.ui.fragment;

import android.view.View;

import com.ralvevan.android.hzbjz.util.ShareManager;

class InviteTeacherClickListener implements View.OnClickListener {

    final TrendFragment trendFragment;

    InviteTeacherClickListener(TrendFragment trendFragment) {
        this.trendFragment = trendFragment;
    }

    @Override
    public void onClick(View v) {
        ShareManager.inviteTeacher(this.trendFragment.getBaseActivity());
    }
}
