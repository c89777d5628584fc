/*
 * Uploads statistics for a date. It POSTs the date, the JSON data serialized to a string, and the
 * push registration id as token to s/stat.
 */
package com.ralvevan.android.hzbjz.request;

import com.ralvevan.android.hzbjz.request.base.ResultListener;
import com.ralvevan.android.hzbjz.request.base.StringProtocol;
import com.ralvevan.android.hzbjz.service.init.PushManager;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.Map;

import org.json.JSONObject;

public class PostStatRequest extends StringProtocol<Void> {

    private String date;
    private JSONObject data;

    public PostStatRequest(String date, JSONObject data, ResultListener resultListener){
        super(resultListener);
        this.date = date;
        this.data = data;
    }

    @Override
    protected void addParams(Map<String, Object> params) {
        params.put("date", date);
        // data must be non-null, since toString is called on it when params are built.
        params.put("data", data.toString());
        // PushManager.registrationId is read when params are built, not at construction.
        params.put("token", PushManager.registrationId);
    }

    @Override
    protected String notifyStart() {
        return "s/stat";
    }

    @Override
    protected HttpRequest.HttpMethod notifyCancelled() {
        return HttpRequest.HttpMethod.POST;
    }
}
