/*
 * Forwards clicks on the submit control to the activity's attemptSignUp, which holds the sign-up
 * logic.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import android.view.View;

class SignUpSubmitClick implements View.OnClickListener {

    final SignUpActivity activity;

    SignUpSubmitClick(SignUpActivity activity) {
        super();

        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.attemptSignUp();
    }
}
