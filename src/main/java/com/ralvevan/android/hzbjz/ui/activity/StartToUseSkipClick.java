/*
 * Handles the skip control. If noticeShown is still false, it shows a confirm dialog whose OK
 * button goes home through SkipDialogConfirmClick. Otherwise it goes home at once and finishes the
 * activity.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ralvevan.android.hzbjz.R;

class StartToUseSkipClick implements View.OnClickListener {

    final StartToUseActivity activity;

    StartToUseSkipClick(StartToUseActivity activity) {
        super();

        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!activity.noticeShown) {
            Dialog dialogConfirm = new Dialog(activity, R.style.ModifyProDialog);
            // The panel is inflated without a parent and then installed as the whole dialog
            // content.
            LinearLayout skipPanel = (LinearLayout) View.inflate(activity, R.layout.skip_into_home_des, null);
            Button btnConfirm = (Button) skipPanel.findViewById(R.id.bt_ok);
            // Passing this lets the confirm listener reach the activity through
            // skipClick.activity.
            btnConfirm.setOnClickListener(new SkipDialogConfirmClick(this, dialogConfirm));

            dialogConfirm.setContentView(skipPanel);
            dialogConfirm.show();
        } else {
            Intent intent = new Intent(activity, HomeActivity.class);
            activity.startActivity(intent);
            activity.finish();

        }
    }
}
