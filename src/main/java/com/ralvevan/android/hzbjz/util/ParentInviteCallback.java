/*
 * Records invite statistic 2 only after a successful parent invitation; a failure records nothing.
 */
package com.ralvevan.android.hzbjz.util;

final class ParentInviteCallback implements ShareManager.ShareCallback {
    @Override
    public void onComplete(boolean success) {
        if (success)
            StatsManager.getInstance().incMessageInvite(2);
    }
}
