/*
 * Increments the gossip-share statistic only after a successful share; a failure records nothing.
 */
package com.ralvevan.android.hzbjz.util;

final class GossipShareCallback implements ShareManager.ShareCallback {
    @Override
    public void onComplete(boolean success) {
        if (success)
            StatsManager.getInstance().incGossipShare();
    }
}
