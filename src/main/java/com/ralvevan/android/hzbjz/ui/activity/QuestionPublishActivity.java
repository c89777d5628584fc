/*
 * A form for posting a question with a coin reward. onCreate shows the user's coin balance and
 * styles two rows of coin option buttons. Only options within the balance get the click listener,
 * and the first row's option matching coin_value's starting text is preselected. onDataReady
 * checks the question text, reads the chosen coin from coinValueView and starts a
 * PostQuestionRequest. Only one publish request may be live at a time; onPause cancels it and
 * onPublishFinished clears it. A profile fetch for the current account starts at creation, and its
 * result goes to RefreshCoinCallback.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvevan.android.hzbjz.R;
import com.ralvevan.android.hzbjz.account.AccountManager;
import com.ralvevan.android.hzbjz.entity.User;
import com.ralvevan.android.hzbjz.request.FetchUserProfileRequest;
import com.ralvevan.android.hzbjz.request.PostQuestionRequest;
import com.ralvevan.android.hzbjz.request.base.ValueListener;

public class QuestionPublishActivity extends BaseActivity {
    User currentUser;
    private PostQuestionRequest publishRequest;
    FetchUserProfileRequest userCoinRequest;

    TextView coinView;
    private EditText questionInput;
    TextView coinValueView;

    private View.OnClickListener coinOptionClickListener = new CoinOptionClickListener(this);
    private ValueListener<Void> publishCallback = new PublishQuestionCallback(this);
    private ValueListener<User> userCallback = new RefreshCoinCallback(this);


    @Override
    protected int getLayoutId() {
        return R.layout.activity_publish_question;
    }

    @Override
    protected void onDataReady() {
        // An empty field gets the empty-text error. Text made only of spaces passes this check but
        // trims to empty, so it gets an empty error string instead.
        if (TextUtils.isEmpty(questionInput.getText())) {
            questionInput.setError(getString(R.string.question_empty_text_error));
        } else {
            String question = questionInput.getText().toString().trim();
            if (TextUtils.isEmpty(question)) {
                questionInput.setError("");
            } else {
                // The reward is read from coinValueView's text rather than from the buttons; text
                // that is not an integer throws NumberFormatException.
                int coin = Integer.parseInt(coinValueView.getText().toString());
                publish(question, coin);
            }
        }
    }

    /**
     * Every coin option's label and coin_value's text must be plain integers, or Integer.parseInt
     * throws.
     */
    private int parseCoin(String coinStr) {
        return Integer.parseInt(coinStr);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentUser = AccountManager.getCurrentAccountUser();
        coinView = (TextView) findViewById(R.id.user_coin);
        questionInput = (EditText) findViewById(R.id.edit_question);
        coinValueView = (TextView) findViewById(R.id.coin_value);
        coinView.setText(String.valueOf(currentUser.coin));
        // The starting selection comes from coin_value's layout text and falls back to 0 when it
        // exceeds the balance. For example, a text of 5 with a balance of 3 preselects the 0
        // option.
        int coinValue = parseCoin(coinValueView.getText().toString());
        if (coinValue > currentUser.coin) {
            coinValue = 0;
        }

        LinearLayout coinLayout = (LinearLayout) findViewById(R.id.coin_line1);
        for (int i = 0; i < coinLayout.getChildCount(); i++) {
            TextView button = (TextView) coinLayout.getChildAt(i);
            int value = parseCoin(button.getText().toString());
            // Only the first row can hold the preselected option. The button is clicked once in
            // code so its listener runs its selection logic at start.
            if (value == coinValue) {
                button.setBackgroundResource(R.drawable.question_coin_selected_option_bg);
                button.setOnClickListener(coinOptionClickListener);
                coinOptionClickListener.onClick(button);//Init
            } else if (value > currentUser.coin) {
                button.setBackgroundResource(R.drawable.question_coin_option_disabled_bg);
            } else {
                button.setBackgroundResource(R.drawable.question_coin_option_bg);
                button.setOnClickListener(coinOptionClickListener);
            }
        }
        // The second row follows the same affordability rule but is never preselected.
        coinLayout = (LinearLayout) findViewById(R.id.coin_line2);
        for (int i = 0; i < coinLayout.getChildCount(); i++) {
            TextView button = (TextView) coinLayout.getChildAt(i);
            int value = parseCoin(button.getText().toString());
            if (value > currentUser.coin) {
                button.setBackgroundResource(R.drawable.question_coin_option_disabled_bg);
            } else {
                button.setOnClickListener(coinOptionClickListener);
                button.setBackgroundResource(R.drawable.question_coin_option_bg);
            }
        }
        loadUserCoin();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancelling lets isPublishRunning report false, so a new publish can start later.
        if (publishRequest != null && !publishRequest.isCancelled()) {
            publishRequest.cancel();
        }
    }

    private void loadUserCoin() {
        requestUser();
    }

    /**
     * Resets the request so isPublishRunning is false and the next onDataReady can publish again.
     */
    final void onPublishFinished() {
        closeProgress();
        publishRequest = null;
    }

    private boolean isPublishRunning() {
        return publishRequest != null && !publishRequest.isCancelled();
    }

    private void publish(String question, int coin) {
        if (!isPublishRunning()) {
            publishRequest = new PostQuestionRequest(question, coin, publishCallback);
            publishRequest.execute();
            showLoadingDialog(R.string.common_process_hint, publishRequest, true);
        }
    }

    private boolean isUserRequestRunning() {
        return userCoinRequest != null && !userCoinRequest.isCancelled();
    }

    /**
     * Skipped while a profile fetch is live. The fetch is for the current account id, and its
     * result goes to userCallback.
     */
    private void requestUser() {
        if (!isUserRequestRunning()) {
            userCoinRequest = new FetchUserProfileRequest(AccountManager.getCurrentAccountId(), userCallback);
            userCoinRequest.execute();
        }
    }

}
