/*
 * Runnable that smooth-scrolls the complaint comment list toward its end; it reads the adapter
 * count when it runs, so a comment appended before the delayed post is counted, and it aims at
 * position count + 1.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import android.widget.ListView;

import com.ralvevan.android.hzbjz.ui.adapter.ComplainingCommentAdapter;

class ComplainCommentScrollRunnable implements Runnable {
    final ComplainCommentPostCallback parent;

    ComplainCommentScrollRunnable(ComplainCommentPostCallback callback) {
        parent = callback;
    }

    public void run() {
        // Scroll to the bottom.
        ((ListView) parent.owner.listView.getRefreshableView()).setSmoothScrollbarEnabled(true);
        ((ListView) parent.owner.listView.getRefreshableView()).smoothScrollToPosition(
                ((ComplainingCommentAdapter) parent.owner.adapter).getCount() + 1);
    }
}
