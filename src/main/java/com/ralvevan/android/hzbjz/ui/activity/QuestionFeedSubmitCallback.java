/*
 * Handles the result of posting a feed reply in QuestionFeedActivity. On success it clears the
 * input, appends the new QuestionFeed to the adapter and scrolls the list to the bottom.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import android.widget.ListView;

import com.ralvevan.android.hzbjz.entity.QuestionFeed;
import com.ralvevan.android.hzbjz.error.ApiException;
import com.ralvevan.android.hzbjz.request.base.ValueListener;
import com.ralvevan.android.hzbjz.ui.adapter.QuestionFeedAdapter;

class QuestionFeedSubmitCallback extends ValueListener<QuestionFeed> {

    final QuestionFeedActivity activity;

    QuestionFeedSubmitCallback(QuestionFeedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(QuestionFeed result) {
        // All three outcomes call clearRequests.
        activity.clearRequests();
        // After the input is cleared, the item is appended and the scroll is posted to the list so
        // that it runs once the change has been laid out.
        activity.feedInput.setText("");
        ((QuestionFeedAdapter) activity.adapter).appendItem(result);
        ((QuestionFeedAdapter) activity.adapter).notifyDataSetChanged();
        ((ListView)activity.listView.getRefreshableView()).post(new ScrollToBottomRunnable2(this));
    }

    @Override
    public void onFailure(int errorCode, ApiException e, String errorString) {
        activity.handleException(errorCode, e);
        activity.clearRequests();
    }

    @Override
    public void onCancelled() {
        activity.clearRequests();
    }
}
