/*
 * Builds and sends one HTTP request per instance through xUtils HttpUtils and turns the outcome
 * into AsyncCallbackTask reports. execute reads the URL from getBaseUrl plus notifyStart, the
 * method from notifyCancelled, and the headers and body from the addHeaders and addParams hooks.
 * It then either blocks, when silent, or hands innerCallback to the library. The blocking path
 * checks the status itself and calls innerCallback.onSuccess directly, so both paths meet in
 * BaseProtocolCallback, where handleResult runs and the result is reported. Subclasses supply
 * parseResponse; pause, resume and cancel forward to the async handler, if one exists.
 */
package com.ralvevan.android.hzbjz.request.base;

import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import com.ralvevan.android.hzbjz.Hzb;
import com.ralvevan.android.hzbjz.account.AccountManager;
import com.ralvevan.android.hzbjz.error.ApiException;
import com.ralvevan.android.hzbjz.error.ErrorCode;
import com.ralvevan.android.hzbjz.network.AsyncCallbackTask;
import com.ralvevan.android.hzbjz.util.AppUtils;
import com.ralvevan.android.hzbjz.util.JsonUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.task.TaskHandler;
import com.lidroid.xutils.util.LogUtils;

import java.io.File;
import java.net.HttpURLConnection;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

abstract class BaseProtocol<T, Result> extends AsyncCallbackTask<Result> implements ErrorCode {

    /**
     * Four semicolon-separated slots after a fixed prefix, which buildUserAgent fills in order,
     * giving for example android;Maker-Model;9;1.2.3;45.
     */
    private static final String USER_AGENT_FORMAT =
            new StringBuilder().append("android;")
                    .append("%s;")     // Brand-Model
                    .append("%s;")     // AndroidVersion
                    .append("%s;")     // AppVersionName
                    .append("%d")      // AppVersionCode
                    .toString();

    /**
     * These statics are computed once when the class loads, from Hzb's config and AppUtils, so
     * both must be usable before any protocol class is first touched.
     */
    protected static final String resourceBaseUrl = "http://" + Hzb.getConfig().getResourceHost();
    private static final String hostUrl = "http://" + Hzb.getConfig().getHost();
    private static final String apiUrl = "http://" + Hzb.getConfig().getHost();
    private static final String userAgent = buildUserAgent();

    /**
     * When false, no Authorization header is added even if a credential exists.
     */
    protected boolean useAuth = true;

    /**
     * Also the run-once marker: execute throws if this is already set.
     */
    private HttpUtils httpClient;
    /**
     * Set only on the async path, so for silent runs it stays null and the support queries return
     * false while pause, resume and cancel do nothing.
     */
    private HttpHandler<T> currentTask;

    /**
     * Shared by both paths: handed to the library for async sends and called directly by
     * handleResponse for blocking ones.
     */
    protected RequestCallBack<T> innerCallback = new BaseProtocolCallback();
    protected String credential;

    protected BaseProtocol(TaskCallback<Result> callback) {
        this(false, callback);
    }

    protected BaseProtocol(boolean silent, TaskCallback<Result> callback) {
        super(silent, callback);

        // Read once at construction, so an account change afterwards is not seen by this instance.
        credential = AccountManager.getCredentialString();
    }

    private HttpUtils createHttpClient() {
        return new HttpUtils();
    }

    protected String getBaseUrl() {
        return apiUrl;
    }

    protected String getRequestUrl() {
        return getBaseUrl() + notifyStart();
    }

    /**
     * Subclass headers go in after X-Version and Authorization, so a key with the same name
     * replaces those values.
     */
    protected void addHeaders(Map<String, String> headers) {
        LogUtils.d(headers.keySet().toString());
    }

    /**
     * Values put here must be one of the types buildRequestParams accepts, or building the request
     * throws.
     */
    protected void addParams(Map<String, Object> params) {
        LogUtils.d(params.toString());
    }

    /**
     * Called from BaseProtocolCallback.onSuccess; any exception thrown here turns the success into
     * a reported failure.
     */
    protected void handleResult(ResponseInfo<T> state) throws ApiException {
    }

    private void handleResponse(ResponseStream response) throws Exception {
        // Check HTTP status
        int statusCode = response.getStatusCode();
        // Any status of 300 or above is an error. The body text, or the reason phrase when the
        // body is empty, becomes the HttpException message, which dispatch then wraps in
        // ApiException.
        if (statusCode >= HttpURLConnection.HTTP_MULT_CHOICE) {
            String errorMessage = null;

            String resultString = response.readString();
            if (resultString != null && resultString.length() > 0) {
                errorMessage = resultString;
            } else {
                errorMessage = response.getReasonPhrase();
            }

            throw new HttpException(statusCode, errorMessage);
        }

        // Respond normally
        if (innerCallback != null) {
            // With a null innerCallback the body is never read and nothing is reported.
            T result = parseResponse(response);
            ResponseInfo<T> state = new ResponseInfo<>(response.getBaseResponse(), result, false);
            innerCallback.onSuccess(state);
        }
    }

    abstract T parseResponse(ResponseStream response) throws Exception;

    /**
     * Called by onFailure; this default drops the HTTP code and keeps only the API code and the
     * cause.
     */
    protected ApiException buildException(int httpResponseCode, int apiCode, HttpException cause) {
        return new ApiException(apiCode, cause);
    }

    protected abstract HttpMethod notifyCancelled();

    protected abstract String notifyStart();

    protected RequestParams buildRequestParams() {
        RequestParams requestParams = new RequestParams();

        Map<String, String> headers = new HashMap<>();

        headers.put("X-Version", userAgent);

        if (useAuth && credential != null) {
            // The credential goes out as HTTP Basic: its bytes in the platform default charset,
            // Base64-encoded without line breaks.
            headers.put("Authorization", "Basic " + Base64.encodeToString(credential.getBytes(), Base64.NO_WRAP));
        }

        addHeaders(headers);

        if (!headers.isEmpty()) {
            Set<String> headerKeys = headers.keySet();
            for (String key : headerKeys) {
                requestParams.addHeader(key, headers.get(key));
            }
        }

        Map<String, Object> params = new HashMap<>();
        addParams(params);

        if (!params.isEmpty()) {
            Set<String> paramKeys = params.keySet();
            for (String key : paramKeys) {
                Object obj = params.get(key);

                // Scalars are sent via toString, a File becomes a file part, and a Collection adds
                // one part per element under the same key. Any other type, such as Boolean,
                // throws; a null value or element fails with NullPointerException.
                if (obj instanceof CharSequence
                        || obj instanceof Integer
                        || obj instanceof Long
                        || obj instanceof Character
                        || obj instanceof Double
                        || obj instanceof Float) {
                    requestParams.addBodyParameter(key, obj.toString());

                } else if (obj instanceof File) {
                    requestParams.addBodyParameter(key, (File) obj);

                } else if (obj instanceof Collection<?>) {
                    Collection<?> objs = (Collection<?>) obj;
                    for (Object o : objs) {
                        requestParams.addBodyParameter(key, o.toString());
                    }
                } else {
                    throw new UnsupportedOperationException("Unsupport parameter type: " + obj.getClass().getName());
                }
            }
        }

        // Runs only when Hzb.debug is set; each entry is followed by '&', so one header logs as
        // [X-Version=...&].
        if (Hzb.debug) {
            String headerMessage = "Headers: [";
            Set<String> headerKeys = headers.keySet();
            for (String key : headerKeys) {
                // Keep the credential out of the log
                String value = "Authorization".equals(key) ? "***" : headers.get(key);
                headerMessage += (key + "=" + value + "&");
            }
            headerMessage += "]";

            LogUtils.d(headerMessage);

            String paramMessage = "Params: [";
            Set<String> paramKeys = params.keySet();
            for (String key : paramKeys) {
                paramMessage += (key + "=" + params.get(key) + "&");
            }
            paramMessage += "]";

            LogUtils.d(paramMessage);
            LogUtils.d(params.toString());
        }

        return requestParams;
    }

    @Override
    public synchronized void executeSync() {
        // Forces the blocking branch in dispatch. HTTP errors are then thrown to the caller as
        // ApiException, while errors from handleResult are still reported through reportFailure.
        silent = true;
        execute();
    }

    @Override
    public synchronized void execute() {
        // A second call on the same instance throws, so each request needs a new protocol object.
        if (httpClient != null) {
            throw new IllegalStateException("A protocol should not be execute more then ONCE");
        }

        httpClient = createHttpClient();

        String url = getRequestUrl();

        RequestParams requestParams = buildRequestParams();

        // The HTTP method comes from notifyCancelled, the path from notifyStart.
        HttpMethod httpMethod = notifyCancelled();

        LogUtils.d(httpMethod + ": " + url);
        dispatch(httpMethod, url, requestParams, innerCallback);
    }

    private void dispatch(
            HttpMethod httpMethod, String url, RequestParams requestParams, RequestCallBack<T> innerCallback) {

        // In this branch the library never calls onStart or onLoading, so no start or progress
        // reports are made.
        if (silent) {
            try {
                ResponseStream resp = sendSyncRequest(httpClient, httpMethod, url, requestParams);
                handleResponse(resp);
            } catch (ApiException apiException) {
                // Rethrown unchanged so its code survives; every other throwable, including
                // HttpException for statuses of 300 or above, is wrapped.
                throw apiException;
            } catch (Throwable e) {
                throw new ApiException(e);
            }
        } else {
            currentTask = sendAsyncRequest(httpClient, httpMethod, url, requestParams, innerCallback);
        }
    }

    /**
     * DownloadProtocol overrides this to refuse blocking sends.
     */
    ResponseStream sendSyncRequest(HttpUtils httpClient, HttpMethod httpMethod, String url,
            RequestParams requestParams) throws HttpException {
        return httpClient.sendSync(httpMethod, url, requestParams);
    }

    /**
     * DownloadProtocol overrides this to stream the body into a file.
     */
    HttpHandler<T> sendAsyncRequest(HttpUtils httpClient, HttpMethod httpMethod, String url,
            RequestParams requestParams, RequestCallBack<T> innerCallback) {
        return httpClient.send(httpMethod, url, requestParams, innerCallback);
    }

    public TaskHandler getTaskHandler() {
        // The protocol is its own handler; its pause, resume and cancel forward to currentTask.
        return this;
    }

    @Override
    public boolean supportPause() {
        return currentTask != null && currentTask.supportPause();
    }

    @Override
    public boolean supportResume() {
        return currentTask != null && currentTask.supportResume();
    }

    @Override
    public boolean supportCancel() {
        return currentTask != null && currentTask.supportCancel();
    }

    @Override
    public void pause() {
        if (currentTask != null) {
            currentTask.pause();
        }
    }

    @Override
    public void resume() {
        if (currentTask != null) {
            currentTask.resume();
        }
    }

    @Override
    public void cancel() {
        if (currentTask != null) {
            currentTask.cancel();
        }
    }

    @Override
    public boolean isPaused() {
        return currentTask != null && currentTask.isPaused();
    }

    @Override
    public boolean isCancelled() {
        return currentTask != null && currentTask.isCancelled();
    }

    private static String buildUserAgent() {
        int versionCode = AppUtils.getVersionCode();
        String versionName = AppUtils.getVersionName();
        // A null version name becomes "0.0.0"; with code 7 that gives
        // android;Maker-Model;release;0.0.0;7.
        return String.format(
                USER_AGENT_FORMAT,
                Build.MANUFACTURER + "-" + Build.MODEL,
                Build.VERSION.RELEASE,
                versionName == null ? "0.0.0" : versionName,
                versionCode
        );
    }

    private class BaseProtocolCallback extends RequestCallBack<T> {

        public BaseProtocolCallback() {
            // Progress update rate
            super(200);
        }

        @Override
        public void onStart() {
            reportStart();
        }

        @Override
        public void onCancelled() {
            reportCancelled();
        }

        @Override
        public void onLoading(long total, long current, boolean isUploading) {
            reportProgress(total, current, isUploading);
        }

        @Override
        public void onSuccess(ResponseInfo<T> state) {
            // Any exception from handleResult, including an ApiException from JsonProtocol, is
            // wrapped in a new ApiException and reported with its custom message.
            try {
                handleResult(state);
                reportSuccess();
            } catch (Exception e) {
                e.printStackTrace();
                ApiException error = new ApiException(e);
                reportFailure(error.getCustomMessage(), error);
            }
        }

        @Override
        public void onFailure(HttpException cause, String responseMessage) {
            cause.printStackTrace();

            ApiException error = null;

            // Only a non-empty body that yields a non-empty JSON object lets buildException see
            // the API "code" (0 if absent). Otherwise the HttpException is wrapped as it is.
            if (!TextUtils.isEmpty(responseMessage)) {
                JSONObject response = JsonUtils.stringToObject(responseMessage);
                if (response.length() > 0) {
                    int apiCode = response.optInt("code");
                    int httpCode = cause.getExceptionCode();
                    error = buildException(httpCode, apiCode, cause);
                }
            }

            if (error == null) {
                error = new ApiException(cause);
            }

            // The raw body is passed along even when a structured error was built.
            reportFailure(responseMessage, error);
        }
    }
}
