/*
 * Marks the notice as shown on the start-to-use activity and starts the teacher invitation share.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import android.view.View;

import com.ralvevan.android.hzbjz.util.ShareManager;

class StartToUseInviteClick implements View.OnClickListener {

    final StartToUseActivity activity;

    StartToUseInviteClick(StartToUseActivity activity) {
        super();

        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Setting this first makes a later skip click go straight home without the confirm dialog
        // in StartToUseSkipClick.
        activity.noticeShown = true;

        ShareManager.inviteTeacher(activity);
    }
}
