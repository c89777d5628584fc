/*
 * Relays each adapter data change to the chat list fragment so its loading, blank and list views
 * are re-evaluated.
 */
package com.ralvevan.android.hzbjz.ui.fragment;

import android.database.DataSetObserver;

class ChatDataObserver extends DataSetObserver {
    final ChatListFragment fragment;

    ChatDataObserver(ChatListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged() {
        fragment.refreshEmptyState();
    }
}
