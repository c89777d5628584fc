/*
 * Ends a blacklist removal started by a BlackListItemView, acting through that view's host. It
 * clears removeTask on each outcome so another removal may start.
 */
package com.ralvevan.android.hzbjz.ui.widget;

import com.ralvevan.android.hzbjz.error.ApiException;
import com.ralvevan.android.hzbjz.request.base.ResultListener;

/**
 * Result of removing a user from the blacklist: on success the row leaves the list.
 */
class RemoveItemCallback extends ResultListener<Void> {

    final BlackListItemView itemView;

    RemoveItemCallback(BlackListItemView itemView) {
        this.itemView = itemView;
    }

    @Override
    public void onSuccess(Void result) {
        itemView.host.getContextActivity().closeProgress();
        itemView.host.removeItem(itemView.user);
        itemView.host.notifyDataSetChanged();
        itemView.removeTask = null;
    }

    @Override
    public void onFailure(int errorCode, ApiException e, String msg) {
        itemView.host.getContextActivity().closeProgress();
        itemView.host.getContextActivity().handleException(errorCode, e);
        itemView.removeTask = null;
    }

    /**
     * Unlike the other two outcomes, a cancel leaves the progress dialog alone and shows no error.
     */
    @Override
    public void onCancelled() {
        itemView.removeTask = null;
    }
}
