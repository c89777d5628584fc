/*
 * Broadcast receiver that keeps the complaint's comment count in step: for the removed-comment
 * action it decrements the count and redraws the header, but only when the broadcast's complaint
 * id matches this activity's, with a missing id read as -1.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ComplainCommentRemovedReceiver extends BroadcastReceiver {
    final ComplainingCommentActivity owner;

    ComplainCommentRemovedReceiver(ComplainingCommentActivity activity) {
        owner = activity;
    }

    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("hzbjz.comment.action.removed")) {
            long id = intent.getLongExtra("hzbjz.activity.extra.complaining-id", -1);

            if (id != owner.complainingId) {
                return;
            }

            owner.complaining.commentCount--;
            owner.complainItemView.setComplainItem(owner.complaining);
        }
    }
}
