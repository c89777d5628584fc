/*
 * Settings screen. Each row gets a listener object that holds this activity, and the current
 * account's mobile number is shown each time the screen resumes. signOut sends a SignOutRequest
 * and shows a loading dialog. onSignedOut closes that dialog, and if AccountManager then reports
 * an account id of -1, it calls handleUnauthorized(true).
 */
package com.ralvevan.android.hzbjz.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.ralvevan.android.hzbjz.R;
import com.ralvevan.android.hzbjz.account.AccountManager;
import com.ralvevan.android.hzbjz.entity.User;
import com.ralvevan.android.hzbjz.request.SignOutRequest;
import com.ralvevan.android.hzbjz.request.base.ResultListener;

public class SettingActivity extends BaseActivity {

	private TextView mobileText;

	private ResultListener<Void> signOutCallback = new SettingCallback(this);

	@Override
	protected int getLayoutId() {
		return R.layout.activity_setting;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		findViewById(R.id.comment_hzb).setOnClickListener(new CommentClickListener(this));

		findViewById(R.id.user_feed).setOnClickListener(new OpenServiceChatListener(this));
		findViewById(R.id.change_mobile).setOnClickListener(new MobileChangeHelpListener(this));
		findViewById(R.id.change_password).setOnClickListener(new ChangePasswordClickListener(this));
		findViewById(R.id.black_list).setOnClickListener(new BlackListClickListener(this));
		findViewById(R.id.about).setOnClickListener(new OpenAboutPageListener(this));
		findViewById(R.id.signout).setOnClickListener(new SettingActionListener(this));

		mobileText = (TextView) findViewById(R.id.my_mobile);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reading the number on every resume, not once in onCreate, shows a number that changed
		// while this screen was hidden.
		refreshMobile();
	}

	private void refreshMobile() {
		User user = AccountManager.getCurrentAccountUser();
		mobileText.setText(user.mobile);
	}

	final void signOut() {
		// Each call builds a new request, and the loading dialog is given that request.
		SignOutRequest request = new SignOutRequest(signOutCallback);
		request.execute();
		showLoadingDialog(R.string.sign_out_processing, request, false);
	}

	final void onSignedOut() {
		closeProgress();
		// If any other account id is reported, only the dialog closes.
		if (AccountManager.getCurrentAccountId() == -1) {
			handleUnauthorized(true);
		}
	}

}
