/*
 * Forwards clicks on the save control to the password activity's doSave, where the real validation
 * and saving happen.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import android.view.View;

class ChangePasswordSaveClick implements View.OnClickListener {

    final ChangePasswordActivity activity;

    ChangePasswordSaveClick(ChangePasswordActivity activity) {
        super();

        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.doSave();
    }
}
