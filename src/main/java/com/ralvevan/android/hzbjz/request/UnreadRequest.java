/*
 * Fetches unread data with a GET to s/unread and keeps the reply's "data" object, unparsed, as the
 * result.
 */
package com.ralvevan.android.hzbjz.request;

import com.ralvevan.android.hzbjz.network.AsyncCallbackTask;
import com.ralvevan.android.hzbjz.request.base.JsonProtocol;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONObject;

public class UnreadRequest extends JsonProtocol {

    private JSONObject data;

    public UnreadRequest(AsyncCallbackTask.TaskCallback callback) {
        super(callback);
    }

    @Override
    protected void onJsonSuccess(JSONObject response) {
        // No local store is written; callers get the raw JSONObject, or null if "data" is absent
        // or not an object.
        data = response.optJSONObject("data");
    }

    protected JSONObject getData() {
        return data;
    }

    @Override
    protected Object getResult() {
        return getData();
    }

    @Override
    protected String notifyStart() {
        return "s/unread";
    }

    @Override
    protected HttpRequest.HttpMethod notifyCancelled() {
        return HttpRequest.HttpMethod.GET;
    }
}
