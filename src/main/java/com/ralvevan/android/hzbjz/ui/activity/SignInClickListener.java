/*
 * Click handler that starts a sign-in attempt by calling SignInActivity.attemptSignIn on any
 * click.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import android.view.View;

class SignInClickListener implements View.OnClickListener {

    final SignInActivity activity;

    SignInClickListener(SignInActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.attemptSignIn();
    }
}
