/*
 * Makes a group of coin option views act as a single-choice selection for QuestionPublishActivity,
 * copying the tapped option's text into coinValueView and swapping background drawables.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import android.view.View;
import android.widget.TextView;

import com.ralvevan.android.hzbjz.R;

class CoinOptionClickListener implements View.OnClickListener {

    final QuestionPublishActivity activity;
    /**
     * The highlighted option, or null before the first tap; each view passed to onClick must be a
     * TextView.
     */
    public View selectedOption;

    CoinOptionClickListener(QuestionPublishActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Tapping the option that is already selected changes nothing.
        if (!v.equals(selectedOption)) {
            if (selectedOption != null) {
                selectedOption.setBackgroundResource(R.drawable.question_coin_option_bg);
            }
            TextView textView = (TextView) v;
            activity.coinValueView.setText(textView.getText());
            selectedOption = v;
            selectedOption.setBackgroundResource(R.drawable.question_coin_selected_option_bg);
        }
    }
}
