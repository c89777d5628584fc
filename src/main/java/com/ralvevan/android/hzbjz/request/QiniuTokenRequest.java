/*
 * Fetches the response "data" object from a GET to "s/qiniu/token" and returns it unparsed to the
 * callback through getResult.
 */
package com.ralvevan.android.hzbjz.request;

import com.ralvevan.android.hzbjz.network.AsyncCallbackTask;
import com.ralvevan.android.hzbjz.request.base.JsonProtocol;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONObject;

public class QiniuTokenRequest extends JsonProtocol {

    private JSONObject qiniuToken;

    @Override
    protected Object getResult() {
        return getData();
    }

    public QiniuTokenRequest(AsyncCallbackTask.TaskCallback callback) {
        super(callback);
    }

    @Override
    protected void onJsonSuccess(JSONObject json) {
        JSONObject dataJson = json.optJSONObject("data");
        // Kept as a raw JSONObject, which is null if "data" is missing or not an object, so
        // callers read its fields themselves.
        this.qiniuToken = dataJson;
    }

    @Override
    protected String notifyStart() {
        return "s/qiniu/token";
    }

    @Override
    protected HttpRequest.HttpMethod notifyCancelled() {
        return HttpRequest.HttpMethod.GET;
    }

    protected JSONObject getData() {
        return qiniuToken;
    }
}
