/*
 * Sign-in form. The login name may be prefilled from an intent extra, and the button is enabled
 * only while both fields hold text. attemptSignIn validates both fields, marks every failing one
 * and either focuses a field with an error or calls startSignIn. startSignIn sends a single
 * SignRequest whose result goes to signInCallback. While that request is uncancelled, repeated
 * submits are ignored.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvevan.android.hzbjz.R;
import com.ralvevan.android.hzbjz.request.SignRequest;
import com.ralvevan.android.hzbjz.request.base.ValueListener;
import com.ralvevan.android.hzbjz.util.ValidationUtils;

import org.json.JSONObject;

public class SignInActivity extends BaseActivity {

	SignRequest signInRequest;
	private String loginName;

	private EditText nameInput;
	private EditText passwordInput;
	private TextView signInButton;

	private ValueListener<JSONObject> signInCallback = new SignInCallback(SignInActivity.this);

	@Override
	protected int getLayoutId() {
		return R.layout.activity_sign_in;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A null or empty extra leaves the name field as the layout sets it.
		String restoredText = getIntent().getStringExtra("start-up-activity.extra.account-string");
		nameInput = (EditText) findViewById(R.id.sign_in_name);
		if (!TextUtils.isEmpty(restoredText))
			nameInput.setText(restoredText);
		passwordInput = (EditText) findViewById(R.id.sign_in_password);
		passwordInput.setOnEditorActionListener(new SignInEditorActionListener(this));
		signInButton = (TextView) findViewById(R.id.sign_in_button);
		signInButton.setOnClickListener(new SignInClickListener(SignInActivity.this));
		(findViewById(R.id.sign_in_forget)).setOnClickListener(new SignInChangePasswordClick(this));

		// One watcher is shared by both fields, so a change in either recomputes the button state.
		SignInTextWatcher textWatcher = new SignInTextWatcher();
		nameInput.addTextChangedListener(textWatcher);
		// The watcher is attached after the prefill, so that setText doesn't run
		// updateSubmitState, and the button keeps its layout state until the user edits a field.
		passwordInput.addTextChangedListener(textWatcher);
	}

	private boolean isSigningIn() {
		return signInRequest != null && !signInRequest.isCancelled();
	}

	private void startSignIn(final String loginName, final String password) {
		if (isSigningIn()) {
			// already signing in
			return;
		}
		// The guard is repeated here so that a direct call can't start a second request either.
		signInRequest = SignRequest.newSignInRequest(loginName, password, signInCallback);
		signInRequest.execute();
		showLoadingDialog(R.string.sign_in_loading, signInRequest, true);
	}

	private boolean isValidLoginName(String loginName) {
		return ValidationUtils.checkLoginName(loginName);
	}

	private boolean isValidPassword(String password) {
		return ValidationUtils.checkPwd(password);
	}

	private class SignInTextWatcher implements TextWatcher {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			updateSubmitState();
		}

	}

	private void updateSubmitState() {
		// Only emptiness is checked here. For example, name "a" with an empty password disables
		// the button, and format rules wait for attemptSignIn.
		signInButton.setEnabled(nameInput.getText().length() > 0 && passwordInput.getText().length() > 0);
	}

	public void attemptSignIn() {
		if (isSigningIn()) {
			// already signing in
			return;
		}

		// Reset errors.
		nameInput.setError(null);
		passwordInput.setError(null);

		// Store values at the time of the login attempt.
		loginName = nameInput.getText().toString();
		String password = passwordInput.getText().toString();

		// cancel turns true on any failure, and focusView holds the field named by the last
		// failing check.
		boolean cancel = false;
		View focusView = null;

		// Check for a valid password, if the user entered one.
		if (TextUtils.isEmpty(password)) {
			passwordInput.setError(getString(R.string.sign_in_error_field_required));
			focusView = passwordInput;
			cancel = true;
		} else if (!ValidationUtils.checkPwdLength(password)) {
			passwordInput.setError(getString(R.string.sign_in_error_invalid_password_length));
			focusView = passwordInput;
			cancel = true;
		} else if (!isValidPassword(password)) {
			passwordInput.setError(getString(R.string.sign_in_error_invalid_password));
			focusView = passwordInput;
			cancel = true;
		}

		// Check for a valid login name.
		if (TextUtils.isEmpty(loginName)) {
			nameInput.setError(getString(R.string.sign_in_error_field_required));
			focusView = nameInput;
			cancel = true;
		} else if (!isValidLoginName(loginName)) {
			nameInput.setError(getString(R.string.sign_in_error_invalid_login_name));
			focusView = nameInput;
			cancel = true;
		}

		if (cancel) {
			// There was an error; don't attempt login and focus the first
			// form field with an error.
			focusView.requestFocus();
		} else {
			// Show a progress spinner, and kick off a background task to
			// perform the user login attempt.
			startSignIn(loginName, password);
		}
	}
}
