/*
 * Downloads the response body straight into a file whose path the subclass supplies through
 * createDownloadPath, using only the asynchronous path. The path is chosen when the request is
 * sent and kept for getDownloadingPath and parseResponse. handleResult is left empty, so a
 * finished download is reported as success without further checks.
 */
package com.ralvevan.android.hzbjz.request.base;

import com.ralvevan.android.hzbjz.error.ApiException;
import com.ralvevan.android.hzbjz.network.AsyncCallbackTask;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.File;

public abstract class DownloadProtocol<Result> extends BaseProtocol<File, Result> {

    /**
     * Null until sendAsyncRequest runs, so getDownloadingPath returns null before execute.
     */
    private String downloadingPath;

    protected DownloadProtocol(AsyncCallbackTask.TaskCallback callback) {
        super(callback);
    }

    public String getDownloadingPath() {
        return downloadingPath;
    }

    @Override
    protected ResponseStream sendSyncRequest(HttpUtils httpClient, HttpMethod httpMethod, String url,
            RequestParams requestParams) throws HttpException {

        // Reached when execute runs with silent set, for example through executeSync; dispatch
        // rethrows it wrapped in ApiException.
        throw new UnsupportedOperationException("Download could not be synchronous");
    }

    @Override
    protected HttpHandler<File> sendAsyncRequest(HttpUtils httpClient, HttpMethod httpMethod,
            String url, RequestParams requestParams, RequestCallBack<File> callback) {

        downloadingPath = createDownloadPath();

        return httpClient.download(httpMethod, url, downloadingPath, requestParams, true, callback);
    }

    @Override
    protected void handleResult(ResponseInfo<File> state) throws ApiException {

    }

    @Override
    protected final File parseResponse(ResponseStream response) throws Exception {
        response.readFile(downloadingPath);
        return new File(downloadingPath);
    }

    protected abstract String createDownloadPath();
}
