/*
 * Starts a public chat search when the editor action fires with non-blank text, passing the
 * trimmed keyword to SearchPublicChatActivity.search.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.TextView;

class SearchSubmitListener implements TextView.OnEditorActionListener {

    final SearchPublicChatActivity activity;

    SearchSubmitListener(SearchPublicChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Text made only of spaces passes this check but trims to empty, so it is rejected and
        // false leaves the action unconsumed.
        if (!TextUtils.isEmpty(v.getText())) {
            String keyword = v.getText().toString().trim();
            if (!TextUtils.isEmpty(keyword)) {
                activity.search(keyword);
                return true;
            }
        }
        return false;
    }
}
