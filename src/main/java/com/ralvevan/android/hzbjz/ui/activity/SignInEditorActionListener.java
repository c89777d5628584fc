/*
 * Lets the keyboard submit the sign-in form. An editor action with id IME_NULL, as the enter key
 * sends, calls attemptSignIn and is consumed, and any other action returns false.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class SignInEditorActionListener implements TextView.OnEditorActionListener {

    final SignInActivity activity;

    SignInEditorActionListener(SignInActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
        if (id == EditorInfo.IME_NULL) {
            activity.attemptSignIn();
            return true;
        }
        return false;
    }
}
