/*
 * Opens sign-up and finishes the startup screen. Unlike sign-in, it is not started for a result,
 * so no outcome returns here.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import android.content.Intent;
import android.view.View;

class StartUpSignUpClick implements View.OnClickListener {

    final StartUpActivity activity;

    StartUpSignUpClick(StartUpActivity activity) {
        super();

        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, SignUpActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }
}
