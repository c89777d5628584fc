package com.ralvevan.android.hzbjz.util;

/**
 * Records an invite with argument 5 on success only.
 */
final class RelativeInviteCallback implements ShareManager.ShareCallback {
    @Override
    public void onComplete(boolean success) {
        if (success)
            StatsManager.getInstance().incMessageInvite(5);
    }
}
