/*
 * Receives the result of the request that StudentItemView.invite starts. Success drops the row's
 * student from the adapter and refreshes the list, failure passes the error to the hosting
 * activity, and cancellation closes that activity's progress display. Each outcome clears
 * inviteTask so invite can run again.
 */
package com.ralvevan.android.hzbjz.ui.widget;

import com.ralvevan.android.hzbjz.error.ApiException;
import com.ralvevan.android.hzbjz.request.base.ResultListener;

class InviteCallback extends ResultListener<Void> {

    final StudentItemView itemView;


    InviteCallback(StudentItemView itemView) {
        this.itemView = itemView;
    }

    @Override
    public void onSuccess(Void aVoid) {
        itemView.adapter.removeItem(itemView.student);
        itemView.adapter.notifyDataSetChanged();
        itemView.inviteTask = null;
    }

    @Override
    public void onFailure(int errorCode, ApiException e, String message) {
        itemView.adapter.getContextActivity().handleException(errorCode, e);
        itemView.inviteTask = null;
    }

    @Override
    public void onCancelled() {
        itemView.adapter.getContextActivity().closeProgress();
        itemView.inviteTask = null;
    }

}
