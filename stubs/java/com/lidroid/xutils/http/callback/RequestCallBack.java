// Replacement of xUtils 2 (com.lidroid.xutils) for this app: callbacks of an async request; they run on the
// request's background thread. onLoading is called at most once per rate milliseconds (plus at the end).
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> {
    private final int rate;

    public RequestCallBack(int rate) {
        this.rate = rate;
    }

    public final int getRate() {
        return rate;
    }

    public void onStart() {
    }

    public void onCancelled() {
    }

    public void onLoading(long total, long current, boolean isUploading) {
    }

    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    public abstract void onFailure(HttpException error, String msg);
}
