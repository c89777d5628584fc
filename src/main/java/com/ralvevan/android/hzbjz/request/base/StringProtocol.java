/*
 * Protocol base that reads the whole body as a string and leaves its handling to subclass
 * overrides of handleResult.
 */
package com.ralvevan.android.hzbjz.request.base;

import com.lidroid.xutils.http.ResponseStream;

public abstract class StringProtocol<Result> extends BaseProtocol<String, Result> {

    public StringProtocol(ResultListener<Result> listener) {
        super(listener);
    }

    @Override
    protected final String parseResponse(ResponseStream response) throws Exception {
        return response.readString();
    }
}
