/*
 * Button that requests a verification code for the mobile number in an attached EditText, then
 * shows a countdown that starts at 60 on a timer ticking every second. Callers must supply an
 * activity, the EditText and a TYPE_ constant before use. checkMobileAndSend validates the number
 * and sends at most one VCodeRequest at a time. state moves among NONE, COUNTING and DONE,
 * updateButton draws the button from state and countDown, and cleanup stops the timer.
 */
package com.ralvevan.android.hzbjz.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvevan.android.hzbjz.R;
import com.ralvevan.android.hzbjz.request.VCodeRequest;
import com.ralvevan.android.hzbjz.request.base.ResultListener;
import com.ralvevan.android.hzbjz.ui.activity.BaseActivity;
import com.ralvevan.android.hzbjz.util.ValidationUtils;

import java.util.Timer;

public class SendVcodeView extends LinearLayout {

    public static final int TYPE_REGISTER = 1;
    public static final int TYPE_PASSWD = 2;
    public static final int TYPE_MOBILE = 3;

    private static final int STATE_NONE = 0;
    private static final int STATE_COUNTING = 1;
    private static final int STATE_DONE = 2;

    BaseActivity activity;
    private Context context;
    private TextView vcodeButton;
    private EditText mobileView;
    private int type;
    private ResultListener<Void> callback = new SendVcodeCallback(this);
    /**
     * Only NONE and DONE accept a new send; in COUNTING, checkMobileAndSend does nothing.
     */
    int state = STATE_NONE;
    int countDown;
    Timer timer;
    VCodeRequest request;

    public SendVcodeView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.view_send_vcode, this, true);

        vcodeButton = (TextView) findViewById(R.id.get_vcode);

        // set click listener
        setOnClickListener(new SendVcodeClickListener(this));
    }

    /**
     * update button state.
     */
    final void updateButton() {
        switch (state) {
        case STATE_NONE:
            vcodeButton.setBackgroundResource(R.drawable.btn_neutral_bg);
            vcodeButton.setText(getResources().getString(R.string.common_vcode_state_none));
            break;
        case STATE_COUNTING:
            vcodeButton.setBackgroundResource(R.drawable.btn_disabled_bg);
            // The count-down format string receives countDown, so 42 remaining fills its
            // placeholder with 42.
            vcodeButton.setText(String.format(getResources().getString(R.string.common_vcode_state_count_down_format), countDown));
            break;
        case STATE_DONE:
            vcodeButton.setBackgroundResource(R.drawable.btn_neutral_bg);
            vcodeButton.setText(getResources().getString(R.string.common_vcode_state_none));
            break;
        }
    }

    final void startCountDown() {
        countDown = 60;
        timer = new Timer();
        // java.util.Timer runs the task on its own background thread, first immediately and then
        // every 1000 ms.
        timer.schedule(new SendVcodeCountdownTask(this), 0, 1000);
        updateButton();
    }

    public void setBaseActivity(BaseActivity activity) {
        this.activity = activity;
    }

    public void setMobileView(EditText mobileView) {
        this.mobileView = mobileView;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void cleanup() {
        // Cancelling stops further runs of the task and ends the timer thread. Setting the field
        // to null makes a second call do nothing.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    final void checkMobileAndSend() {
        // Both setters must run before a send; otherwise this throws here instead of failing later
        // inside sendVcode.
        if (activity == null) {
            throw new IllegalStateException("activity not set");
        }

        if (mobileView == null) {
            throw new IllegalStateException("mobile edit view not set");
        }

        switch (state) {
        case STATE_NONE:
        case STATE_DONE:
            // An empty field, or a number that ValidationUtils rejects, puts an error on the field
            // and sends nothing.
            if (TextUtils.isEmpty(mobileView.getText())) {
                mobileView.setError(getResources().getString(R.string.common_mobile_empty_error));
            } else {
                String mobile = mobileView.getText().toString();
                if (!ValidationUtils.checkMobile(mobile)) {
                    mobileView.setError(getResources().getString(R.string.common_mobile_invalid_error));
                } else {
                    sendVcode(mobile);
                }
            }
            break;
        }
    }

    private boolean isRequestRunning() {
        // A request counts as running until it is cancelled, so sends are ignored while a
        // non-cancelled request is held.
        return (request != null && !request.isCancelled());
    }

    private void sendVcode(String mobile) {
        if (!isRequestRunning()) {
            // type chooses the request factory and must be one of the three TYPE_ constants passed
            // to setType.
            switch (type) {
            case TYPE_REGISTER:
                request = VCodeRequest.createRegisterVCodeRequest(mobile, callback);
                break;
            case TYPE_PASSWD:
                request = VCodeRequest.createPasswdVCodeRequest(mobile, callback);
                break;
            case TYPE_MOBILE:
                request = VCodeRequest.createMobileVCodeRequest(mobile, callback);
                break;
            }
            request.execute();
            activity.showLoadingDialog(R.string.setting_sending_vcode, request, false);
        }
    }
}
