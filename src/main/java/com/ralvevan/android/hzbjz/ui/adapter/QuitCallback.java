/*
 * Receives the outcome of a ChatAdapter quit request. Every outcome calls closeProgress and clears
 * quitRequest, which lets quitChat start again. Success also removes the returned chat and
 * refreshes the list, and failure hands the error to the activity.
 */
package com.ralvevan.android.hzbjz.ui.adapter;

import com.ralvevan.android.hzbjz.entity.Chat;
import com.ralvevan.android.hzbjz.error.ApiException;
import com.ralvevan.android.hzbjz.request.base.ValueListener;

class QuitCallback extends ValueListener<Chat> {
    final ChatAdapter adapter;

    QuitCallback(ChatAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onSuccess(Chat data) {
        adapter.activity.closeProgress();
        adapter.removeItem(data);
        adapter.notifyDataSetChanged();
        adapter.quitRequest = null;
    }

    @Override
    public void onFailure(int code, ApiException error, String errorSummary) {
        adapter.activity.closeProgress();
        adapter.activity.handleException(code, error);
        adapter.quitRequest = null;
    }

    @Override
    public void onCancelled() {
        adapter.activity.closeProgress();
        adapter.quitRequest = null;
    }
}
