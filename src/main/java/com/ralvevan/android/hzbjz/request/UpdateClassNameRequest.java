/*
 * POSTs a new name to the class path and parses the returned data into a Klass that getResult
 * returns. Unlike the profile request, nothing is written to KlassDao here.
 */
package com.ralvevan.android.hzbjz.request;

import com.ralvevan.android.hzbjz.entity.Klass;
import com.ralvevan.android.hzbjz.network.AsyncCallbackTask;
import com.ralvevan.android.hzbjz.request.base.JsonProtocol;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.Map;

import org.json.JSONObject;

/**
 * Updates class name on remote server and fetches updated class object.
 *
 */
public class UpdateClassNameRequest extends JsonProtocol {

    private long classId;
    private String name;
    private Klass klass;

    public UpdateClassNameRequest(AsyncCallbackTask.TaskCallback<Klass> callback, long classId, String name) {
        super(callback);

        this.classId = classId;
        this.name = name;
    }

    @Override
    protected String notifyStart() {
        return String.format("s/classes/%d/class", classId);
    }

    @Override
    protected void addParams(Map bo) {
        // Only the name is sent; the class id travels in the path.
        bo.put("name", name);
    }

    @Override
    protected void onJsonSuccess(JSONObject json) {
        JSONObject jObj = json.optJSONObject("data");
        // The parsed Klass is kept in memory only.
        this.klass = Klass.fromJSON(jObj);
    }

    @Override
    protected HttpRequest.HttpMethod notifyCancelled() {
        return HttpRequest.HttpMethod.POST;
    }

    @Override
    protected Object getResult() {
        return createHttpClient();
    }

    protected Klass createHttpClient() {
        // Null before a successful response.
        return klass;
    }
}
