/*
 * Registration form with name, mobile, password and a verification code. The code is requested
 * through SendVcodeView, which is given the mobile field, this activity and type 1. The submit
 * button is enabled only while all four fields hold text. attemptSignUp trims every input,
 * validates code, password, mobile and name in that order, and then sends one SignRequest whose
 * result goes to signUpCallback. The code view's cleanup runs in onDestroy.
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
import com.ralvevan.android.hzbjz.ui.widget.SendVcodeView;
import com.ralvevan.android.hzbjz.util.ValidationUtils;

import org.json.JSONObject;

public class SignUpActivity extends BaseActivity {

	SignRequest signUpRequest;
	private String mobile;

	private EditText nameInput;
	private EditText mobileInput;
	private EditText passwordInput;
	private EditText vcodeInput;
	private SendVcodeView vcodeView;
	private TextView submitButton;

	private ValueListener<JSONObject> signUpCallback = new SignUpRequestCallback(this);

	@Override
	protected int getLayoutId() {
		return R.layout.activity_sign_up;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		vcodeView.cleanup();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		nameInput = (EditText) findViewById(R.id.sign_up_name);
		mobileInput = (EditText) findViewById(R.id.sign_up_mobile);
		passwordInput = (EditText) findViewById(R.id.sign_up_password);
		vcodeView = (SendVcodeView) findViewById(R.id.sign_up_get_vcode);
		vcodeView.setMobileView(mobileInput);
		vcodeView.setBaseActivity(SignUpActivity.this);
		// Type 1 here matches the type passed to newSignUpRequest in attemptSignUp.
		vcodeView.setType(1);
		vcodeInput = (EditText) findViewById(R.id.sign_up_vcode);
		submitButton = (TextView)findViewById(R.id.sign_up_button);
		submitButton.setOnClickListener(new SignUpSubmitClick(this));
		
		SignUpTextWatcher watch = new SignUpTextWatcher();
		nameInput.addTextChangedListener(watch);
		passwordInput.addTextChangedListener(watch);
		vcodeInput.addTextChangedListener(watch);
		mobileInput.addTextChangedListener(watch);
	}

	private void updateSubmitButton() {
		// Untrimmed lengths are used. For example, a name of "  " enables the button, but
		// attemptSignUp trims it to "" and reports the field as required.
		submitButton.setEnabled(nameInput.getText().length() > 0 && mobileInput.getText().length() > 0
				&& passwordInput.getText().length() > 0 && vcodeInput.getText().length() > 0);
	}

	private boolean isSigningUp() {
		return signUpRequest != null && !signUpRequest.isCancelled();
	}

	final void attemptSignUp() {
		if (isSigningUp()) {
			return;
		}

		nameInput.setError(null);
		mobileInput.setError(null);
		passwordInput.setError(null);
		vcodeInput.setError(null);

		String loginName = nameInput.getText().toString().trim();
		// The trimmed mobile is also kept in a field.
		mobile = mobileInput.getText().toString().trim();
		String pwd = passwordInput.getText().toString().trim();
		String vcode = vcodeInput.getText().toString().trim();

		// Each failing check overwrites focusView, so focus lands on the last failing field in the
		// order code, password, mobile, name. With a bad code and an empty name, both show errors
		// and the name gets focus.
		boolean cancel = false;
		View focusView = null;

		// Check for a valid vcode, if the user entered one.
		if (TextUtils.isEmpty(vcode)) {
			vcodeInput.setError(getString(R.string.sign_up_error_field_required));
			focusView = vcodeInput;
			cancel = true;
		} else if (!vcode.matches("\\d{6}")){
			vcodeInput.setError(getString(R.string.sign_up_error_invalid_vcode));
			focusView = vcodeInput;
			cancel = true;
		}

		// Check for a valid password, if the user entered one.
		if (TextUtils.isEmpty(pwd)) {
			passwordInput.setError(getString(R.string.sign_up_error_field_required));
			focusView = passwordInput;
			cancel = true;
		} else if (!ValidationUtils.checkPwdLength(pwd)) {
			passwordInput.setError(getString(R.string.sign_up_error_invalid_password_length));
			focusView = passwordInput;
			cancel = true;
		} else if (!isValidPassword(pwd)) {
			passwordInput.setError(getString(R.string.sign_up_error_invalid_password));
			focusView = passwordInput;
			cancel = true;
		}

		// Check for a valid mobile, if the user entered one.
		if (TextUtils.isEmpty(mobile)) {
			mobileInput.setError(getString(R.string.sign_up_error_field_required));
			focusView = mobileInput;
			cancel = true;
		} else if (!isValidMobile(mobile)) {
			mobileInput.setError(getString(R.string.sign_up_error_invalid_mobile));
			focusView = mobileInput;
			cancel = true;
		}

		// Check that a name was entered.
		if (TextUtils.isEmpty(loginName)) {
			nameInput.setError(getString(R.string.sign_up_error_field_required));
			focusView = nameInput;
			cancel = true;
		}
		if (cancel) {
			focusView.requestFocus();
		} else {
			startSignUp(loginName, mobile, pwd, vcode, 1);
		}
	}

	private void startSignUp(final String loginName, final String mobile, final String pwd, final String vcode,
			final int type) {
		// The guard is repeated here so that a direct call can't start a second request.
		if (isSigningUp()) {

			return;
		}
		signUpRequest = SignRequest.newSignUpRequest(loginName, mobile, pwd, vcode, type, signUpCallback);
		signUpRequest.execute();
		showLoadingDialog(R.string.sign_up_loading, signUpRequest, true);
	}

	/**
	 * The value checked is the password, whatever the parameter is called.
	 */
	private boolean isValidPassword(String mobile) {
		return ValidationUtils.checkPwd(mobile);
	}

	private boolean isValidMobile(String mobile) {
		return ValidationUtils.checkMobile(mobile);
	}


	private class SignUpTextWatcher implements TextWatcher {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			updateSubmitButton();
		}

	}

}
