/*
 * Runnable that smoothly scrolls the chat message list toward its end.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import android.widget.ListView;

import com.ralvevan.android.hzbjz.ui.adapter.ChatMessageAdapter;

class ScrollToBottomRunnable implements Runnable {
	final ChatMessageActivity activity;

	ScrollToBottomRunnable(ChatMessageActivity activity) {
		this.activity = activity;
	}

	/**
	 * The target position is the adapter's count, so with 12 messages it aims at position 12.
	 * Smooth scrollbars are switched on first.
	 */
	@Override
	public void run() {
		((ListView) activity.listView.getRefreshableView()).setSmoothScrollbarEnabled(true);
		((ListView) activity.listView.getRefreshableView())
				.smoothScrollToPosition(((ChatMessageAdapter) activity.adapter).getCount());
	}
}
