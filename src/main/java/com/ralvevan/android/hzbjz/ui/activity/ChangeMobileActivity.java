/*
 * Form for changing the account's mobile number: the user enters a new number and a verification
 * code sent by SendVcodeView, and the save button's listener calls doSave. doSave checks the
 * fields in order and stops at the first failure, marking that field with an error. If all pass,
 * it starts one AuthRequest built by createMobileRequest with a loading dialog, and
 * ChangeMobileCallback receives the result.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.ralvevan.android.hzbjz.R;
import com.ralvevan.android.hzbjz.request.AuthRequest;
import com.ralvevan.android.hzbjz.request.base.ResultListener;
import com.ralvevan.android.hzbjz.ui.widget.SendVcodeView;
import com.ralvevan.android.hzbjz.util.ValidationUtils;

public class ChangeMobileActivity extends BaseActivity {

    private EditText mobileInput, vcodeInput;
    private SendVcodeView sendVcodeView;

    private ResultListener<Void> saveCallback = new ChangeMobileCallback(this);

    AuthRequest saveRequest;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_mobile;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mobileInput = (EditText) findViewById(R.id.mobile);
        vcodeInput = (EditText) findViewById(R.id.vcode);

        sendVcodeView = (SendVcodeView) findViewById(R.id.get_vcode_view);
        sendVcodeView.setMobileView(mobileInput);
        sendVcodeView.setBaseActivity(this);
        // The view is given 3 here and 2 on the password screen; SendVcodeView interprets the
        // value.
        sendVcodeView.setType(3);

        findViewById(R.id.save).setOnClickListener(new ChangeMobileSaveClick(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // sendVcodeView is always set in onCreate, so it is released here when the screen goes
        // away.
        sendVcodeView.cleanup();
    }

    // Put most validate checking in here
    public void doSave() {
        // The number is checked raw and again after trimming, so input of only spaces gets the
        // empty error rather than the format error.
        if (TextUtils.isEmpty(mobileInput.getText())) {
            mobileInput.setError(getString(R.string.common_mobile_empty_error));
            return;
        } else {
            String mobile = mobileInput.getText().toString().trim();
            if (TextUtils.isEmpty(mobile)) {
                mobileInput.setError(getString(R.string.common_mobile_empty_error));
                return;
            } else if (!ValidationUtils.checkMobile(mobile)) {
                mobileInput.setError(getString(R.string.common_mobile_invalid_error));
                return;
            }
            if (TextUtils.isEmpty(vcodeInput.getText())) {
                vcodeInput.setError(getString(R.string.common_vcode_empty_error));
                return;
            } else {
                // The code gets the same raw-then-trimmed check as the number.
                String vcode = vcodeInput.getText().toString().trim();
                if (TextUtils.isEmpty(vcode)) {
                    vcodeInput.setError(getString(R.string.common_vcode_empty_error));
                    return;
                } else {
                    startSave(mobile,vcode);
                }
            }
        }

    }

    private boolean isSaveRunning() {
        return saveRequest != null && !saveRequest.isCancelled();
    }

    /**
     * A tap while an earlier request is still running is ignored; otherwise the dialog is bound to
     * the new request.
     */
    private void startSave(String mobile, String vcode) {
        if (!isSaveRunning()) {
            saveRequest = AuthRequest.createMobileRequest(mobile, vcode, saveCallback);
            saveRequest.execute();
            showLoadingDialog(R.string.setting_sending_vcode, saveRequest, false);
        }
    }

}
