/*
 * Forwards clicks on the save control to the activity's doSave, which holds the actual save logic.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import android.view.View;

class ChangeMobileSaveClick implements View.OnClickListener {

    final ChangeMobileActivity activity;

    ChangeMobileSaveClick(ChangeMobileActivity activity) {
        super();

        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.doSave();
    }
}
