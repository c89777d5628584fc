/*
 * Opens sign-in for a result under request code 110. The startup screen is not finished, so it can
 * receive the outcome when sign-in returns.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import android.content.Intent;
import android.view.View;

class StartUpSignInClick implements View.OnClickListener {

    final StartUpActivity activity;

    StartUpSignInClick(StartUpActivity activity) {
        super();

        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, SignInActivity.class);
        activity.startActivityForResult(intent, 110);
    }
}
