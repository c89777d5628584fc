/*
 * Wraps a result listener for logout, clearing local account state before passing each outcome on
 * to the optional delegate.
 */
package com.ralvevan.android.hzbjz.request;

import com.ralvevan.android.hzbjz.Hzb;
import com.ralvevan.android.hzbjz.account.AccountManager;
import com.ralvevan.android.hzbjz.error.ApiException;
import com.ralvevan.android.hzbjz.request.base.ResultListener;

/**
 * 注销账号的callback.
 */
class LogoutCallback extends ResultListener<Void> {
    final ResultListener delegate;

    LogoutCallback(ResultListener delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onSuccess(Void v) {
        // Clears the account and the id data before the delegate runs, so the delegate sees the
        // logged-out state.
        AccountManager.clearAccount();
        Hzb.getDbHelper().clearIdData();

        if (delegate != null) {
            delegate.onSuccess(v);
        }
    }

    @Override
    public void onFailure(int reason, ApiException e, String defMsg) {
        // Only failure code 3401 clears the account; other failures leave it and the stored id
        // data untouched.
        if (reason == 3401) {
            AccountManager.clearAccount();
        }

        if (delegate != null) {
            delegate.onFailure(reason, e, defMsg);
        }
    }

    @Override
    public void onCancelled() {
        if (delegate != null) {
            delegate.onCancelled();
        }
    }
}
