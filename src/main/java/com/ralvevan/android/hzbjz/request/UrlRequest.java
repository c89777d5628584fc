/*
 * Abstract base for GET downloads from a URL given at construction: getRequestUrl returns that URL
 * unchanged, and notifyStart returns null as the relative path.
 */
package com.ralvevan.android.hzbjz.request;

import com.ralvevan.android.hzbjz.request.base.DownloadProtocol;
import com.ralvevan.android.hzbjz.request.base.ProtocolListener;
import com.lidroid.xutils.http.client.HttpRequest;

public abstract class UrlRequest extends DownloadProtocol<Void> {
    protected String url;

    @Override
    protected String getRequestUrl() {
        return url;
    }

    protected UrlRequest(String url, ProtocolListener<Void> listener) {
        super(listener);
        this.url = url;
    }

    @Override
    protected String notifyStart() {
        return null;
    }

    @Override
    protected HttpRequest.HttpMethod notifyCancelled() {
        return HttpRequest.HttpMethod.GET;
    }
}
