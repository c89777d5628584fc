/*
 * Callback for the invite request started in StatsManager.sendInvite; on success, failure or
 * cancel it logs where shown and clears owner.inviteTask, so the field is null whenever no invite
 * request is in flight.
 */
package com.ralvevan.android.hzbjz.util;

import com.ralvevan.android.hzbjz.error.ApiException;
import com.ralvevan.android.hzbjz.request.base.ResultListener;

class ShareRequestListener extends ResultListener {
    final StatsManager owner;

    ShareRequestListener(StatsManager owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onSuccess(Object data) {
        com.lidroid.xutils.util.LogUtils.d("shareRequest success");
        owner.inviteTask = null;
    }

    @Override
    public void onFailure(int errorCode, ApiException e, String s) {
        com.lidroid.xutils.util.LogUtils.d("shareRequest failed");
        owner.inviteTask = null;
    }

    @Override
    public void onCancelled() {
        owner.inviteTask = null;
    }
}
