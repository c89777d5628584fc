/*
 * Posted by QuestionFeedSubmitCallback after a new feed item is appended, this task smooth-scrolls
 * the question feed list to its end.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import android.widget.ListView;

import com.ralvevan.android.hzbjz.ui.adapter.QuestionFeedAdapter;

class ScrollToBottomRunnable2 implements Runnable {

    final QuestionFeedSubmitCallback callback;

    ScrollToBottomRunnable2(QuestionFeedSubmitCallback callback) {
        this.callback = callback;
    }

    /**
     * Smooth scrollbar is enabled before scrolling, and the target position is the adapter's item
     * count.
     */
    @Override
    public void run() {
        ((ListView)callback.activity.listView.getRefreshableView()).setSmoothScrollbarEnabled(true);
        ((ListView)callback.activity.listView.getRefreshableView()).smoothScrollToPosition(((QuestionFeedAdapter) callback.activity.adapter).getCount());
    }
}
