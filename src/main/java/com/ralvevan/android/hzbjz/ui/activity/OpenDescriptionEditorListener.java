/*
 * Opens ProfileEditDescriptionActivity for a result and seeds it with the signature to edit.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import android.content.Intent;
import android.view.View;

class OpenDescriptionEditorListener implements View.OnClickListener {

    final ProfileEditActivity activity;

    OpenDescriptionEditorListener(ProfileEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, ProfileEditDescriptionActivity.class);
        // A signature already edited on this screen takes priority over the one stored on the
        // user, so the editor starts from the pending value instead of the stored one.
        if (activity.signature != null) {
            intent.putExtra("hzbjz.activity.extra.string", activity.signature);
        } else {
            intent.putExtra("hzbjz.activity.extra.string", activity.user.signature);
        }
        activity.startActivityForResult(intent, 1001);
    }
}
