/*
 * Delivers the loaded list of users to the adapter of ChatApplyRequestActivity. It clears
 * listRequest once the request ends, whether it succeeded, failed or was cancelled.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import com.ralvevan.android.hzbjz.entity.User;
import com.ralvevan.android.hzbjz.error.ApiException;
import com.ralvevan.android.hzbjz.request.base.ValueListener;

import java.util.List;

/**
 * 聊天申请列表回调类
 */
class ChatApplyRequestCallback extends ValueListener<List<User>> {

    final ChatApplyRequestActivity activity;
    ChatApplyRequestCallback(ChatApplyRequestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(List<User> value) {
        // A null list keeps the adapter's current items, but the adapter is still told the data
        // changed.
        if (value != null) {
            activity.adapter.setItems(value);
        }
        activity.adapter.notifyDataSetChanged();
        activity.listRequest = null;
    }

    @Override
    public void onFailure(int status, ApiException exception, String message) {
        activity.closeProgress();
        activity.handleException(status, exception);
        activity.listRequest = null;
    }

    @Override
    public void onCancelled() {
        activity.closeProgress();
        activity.listRequest = null;
    }
}
