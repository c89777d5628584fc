/*
 * Receives public chat search results for SearchPublicChatActivity and shows them in its adapter.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import com.ralvevan.android.hzbjz.entity.Chat;
import com.ralvevan.android.hzbjz.error.ApiException;
import com.ralvevan.android.hzbjz.request.base.ValueListener;

import java.util.List;

/**
 * Every outcome closes the progress dialog and clears searchRequest.
 */
class SearchChatsCallback extends ValueListener<List<Chat>> {

    final SearchPublicChatActivity activity;

    SearchChatsCallback(SearchPublicChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(List<Chat> result) {
        activity.closeProgress();
        // The results are passed to setItems and the list redraws at once.
        activity.adapter.setItems(result);
        activity.adapter.notifyDataSetChanged();
        activity.searchRequest = null;
    }

    @Override
    public void onFailure(int errorCode, ApiException e, String errorString) {
        activity.closeProgress();
        // Only failure reports an error; cancellation stays silent.
        activity.handleException(errorCode, e);
        activity.searchRequest = null;
    }

    @Override
    public void onCancelled() {
        activity.closeProgress();
        activity.searchRequest = null;
    }
}
