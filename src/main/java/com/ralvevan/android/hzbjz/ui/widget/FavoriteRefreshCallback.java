/*
 * Handles the end of the task held in the view's messageTask field. On success it redraws the
 * favorite panel and then replaces the view's message with a copy read from MessageDao by the same
 * id. Failure and cancellation only reset messageTask to null, leaving the panel and message as
 * they were.
 */
package com.ralvevan.android.hzbjz.ui.widget;

import com.ralvevan.android.hzbjz.dao.MessageDao;
import com.ralvevan.android.hzbjz.entity.Message;
import com.ralvevan.android.hzbjz.error.ApiException;
import com.ralvevan.android.hzbjz.network.AsyncCallbackTask;

class FavoriteRefreshCallback extends AsyncCallbackTask.TaskCallback {

    final TrendMessageView owner;

    FavoriteRefreshCallback(TrendMessageView owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(Object result) {
        owner.updateFavoritePanel();
        owner.message = MessageDao.getEntityById(Message.class, owner.message._id);
        owner.messageTask = null;
    }

    @Override
    public void onFailure(int code, ApiException e, String message) {
        owner.messageTask = null;
    }

    @Override
    public void onCancelled() {
        owner.messageTask = null;
    }
}
