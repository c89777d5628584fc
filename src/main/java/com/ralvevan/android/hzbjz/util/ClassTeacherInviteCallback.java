/*
 * Handles the outcome of a class-teacher invitation sent by ShareManager. On success it records
 * invite statistic 3, notifies the optional listener, then shows a success toast on the activity;
 * on failure it does nothing.
 */
package com.ralvevan.android.hzbjz.util;

import com.ralvevan.android.hzbjz.ui.activity.BaseActivity;
import com.ralvevan.android.hzbjz.ui.activity.ManagerStudents;

final class ClassTeacherInviteCallback implements ShareManager.ShareCallback {
    final ManagerStudents.InviteSuccessListener successListener;
    final BaseActivity activity;
    ClassTeacherInviteCallback(ManagerStudents.InviteSuccessListener successListener, BaseActivity activity) {
        this.successListener = successListener;
        this.activity = activity;
    }
    @Override
    public void onComplete(boolean success) {
        if (success) {
            StatsManager.getInstance().incMessageInvite(3);
            // The listener may be null and is then skipped, but activity is used without a check,
            // so it must be non-null.
            if (successListener != null) {
                successListener.successInvite();
            }
            activity.showToast("邀请成功!", 1000);
        }
    }
}
