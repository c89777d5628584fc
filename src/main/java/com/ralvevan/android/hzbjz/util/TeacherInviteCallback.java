/*
 * Records invite statistic 1 only after a successful teacher invitation; a failure records
 * nothing.
 */
package com.ralvevan.android.hzbjz.util;

final class TeacherInviteCallback implements ShareManager.ShareCallback {
    @Override
    public void onComplete(boolean success) {
        if (success)
            StatsManager.getInstance().incMessageInvite(1);
    }
}
