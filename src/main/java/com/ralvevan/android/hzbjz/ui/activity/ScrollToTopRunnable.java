/*
 * Runnable that turns on smooth scrollbars and smoothly scrolls the chat message list back to its
 * first position, 0.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import android.widget.ListView;

class ScrollToTopRunnable implements Runnable {
	final ChatMessageActivity activity;

	ScrollToTopRunnable(ChatMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		((ListView) activity.listView.getRefreshableView()).setSmoothScrollbarEnabled(true);
		((ListView) activity.listView.getRefreshableView()).smoothScrollToPosition(0);
	}
}
