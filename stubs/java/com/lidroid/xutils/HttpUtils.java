// Replacement of xUtils 2 (com.lidroid.xutils) for this app: HTTP client over HttpURLConnection (no caching).
// send/download run on a 3-thread pool and call the RequestCallBack there; sendSync runs on the caller.
package com.lidroid.xutils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpUtils {
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, r -> {
        Thread t = new Thread(r, "HttpUtils");
        t.setDaemon(true);
        return t;
    });

    public <T> HttpHandler<T> send(HttpMethod method, String url, RequestParams params, RequestCallBack<T> callBack) {
        return start(new HttpHandler<>(method, url, params, callBack, null, false));
    }

    public ResponseStream sendSync(HttpMethod method, String url, RequestParams params) throws HttpException {
        return new HttpHandler<Void>(method, url, params, null, null, false).connect();
    }

    public HttpHandler<File> download(HttpMethod method, String url, String target, RequestParams params,
            boolean autoResume, RequestCallBack<File> callback) {
        return start(new HttpHandler<>(method, url, params, callback, target, autoResume));
    }

    private static <T> HttpHandler<T> start(HttpHandler<T> handler) {
        EXECUTOR.execute(handler);
        return handler;
    }
}
