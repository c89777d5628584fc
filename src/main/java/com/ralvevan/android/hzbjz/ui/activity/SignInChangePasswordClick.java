/*
 * Opens the password change screen from sign-in using the activity's class-based startActivity
 * helper; sign-in is not finished, so it stays beneath.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import android.view.View;

class SignInChangePasswordClick implements View.OnClickListener {

    final SignInActivity activity;

    SignInChangePasswordClick(SignInActivity activity) {
        super();

        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(ChangePasswordActivity.class);
    }
}
