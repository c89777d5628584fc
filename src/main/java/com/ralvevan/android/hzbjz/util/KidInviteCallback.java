/*
 * Handles the outcome of a class invitation sent to parents. On success it records invite
 * statistic 2, notifies the optional listener and shows a success toast on the activity; on
 * failure it does nothing.
 */
package com.ralvevan.android.hzbjz.util;

import com.ralvevan.android.hzbjz.ui.activity.BaseActivity;
import com.ralvevan.android.hzbjz.ui.activity.ManagerStudents;

final class KidInviteCallback implements ShareManager.ShareCallback {
    final ManagerStudents.InviteSuccessListener successListener;
    final BaseActivity activity;
    KidInviteCallback(ManagerStudents.InviteSuccessListener successListener, BaseActivity activity) {
        this.successListener = successListener;
        this.activity = activity;
    }
    @Override
    public void onComplete(boolean success) {
        if (success) {
            StatsManager.getInstance().incMessageInvite(2);
            // A null listener is skipped, but activity is dereferenced without a check and must be
            // set.
            if (successListener != null) {
                successListener.successInvite();
            }
            activity.showToast("邀请成功!", 1000);
        }
    }
}
