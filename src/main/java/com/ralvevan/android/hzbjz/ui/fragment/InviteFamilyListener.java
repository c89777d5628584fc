/*
 * Starts a family invite for the user captured when MeFragment built its header, falling back to a
 * short toast when that user has no kids.
 */
package com.ralvevan.android.hzbjz.ui.fragment;

import android.view.View;

import com.ralvevan.android.hzbjz.entity.Kid;
import com.ralvevan.android.hzbjz.entity.User;
import com.ralvevan.android.hzbjz.entity.list.KidList;
import com.ralvevan.android.hzbjz.ui.activity.BaseActivity;
import com.ralvevan.android.hzbjz.util.ShareManager;

class InviteFamilyListener implements View.OnClickListener {

    final MeFragment owner;
    final User user;

    InviteFamilyListener(final MeFragment fragment, final User user) {
        this.owner = fragment;
        this.user = user;
    }

    @Override
    public void onClick(View view) {
        KidList kids = this.user.kids;
        // Only the first kid in the list is invited for; with two kids, the second is never
        // offered. An empty list shows the toast instead, where duration 0 is Toast.LENGTH_SHORT.
        if (kids.size() > 0) {
            Kid kid = (Kid) kids.get(0);
            // The cast assumes the host activity is a BaseActivity; unlike getBaseActivity(), a
            // mismatch surfaces as a ClassCastException.
            ShareManager.inviteRelatives((BaseActivity) owner.getActivity(), kid.kidId, kid.kidName);
        } else {
            this.owner.showToast("您还没有在班级里", 0);
        }
    }
}
