// Replacement of xUtils 2 (com.lidroid.xutils) for this app: result of a successful request.
package com.lidroid.xutils.http;

import org.apache.http.HttpResponse;

public final class ResponseInfo<T> {
    public final T result;

    public ResponseInfo(HttpResponse response, T result, boolean resultFromCache) {
        this.result = result;
    }
}
