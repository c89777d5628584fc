/*
 * Requests the teachers and students of one class with a GET to "s/class/{classId}/all" and
 * converts the response "data" object into a TeachersAndStudents, which getResult returns to the
 * callback.
 */
package com.ralvevan.android.hzbjz.request;

import com.ralvevan.android.hzbjz.entity.TeachersAndStudents;
import com.ralvevan.android.hzbjz.network.AsyncCallbackTask;
import com.ralvevan.android.hzbjz.request.base.JsonProtocol;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONObject;

public class ClassMembersRequest extends JsonProtocol {

    private long classId = 0;

    private TeachersAndStudents teachersAndStudents;

    @Override
    protected Object getResult() {
        return getData();
    }

    public ClassMembersRequest(AsyncCallbackTask.TaskCallback callback, long classId) {
        super(callback);
        this.classId = classId;
    }

    @Override
    protected void onJsonSuccess(JSONObject json) {
        // optJSONObject gives null when "data" is absent or not an object, and that null is what
        // fromJson receives.
        JSONObject dataJson       = json.optJSONObject("data");
        TeachersAndStudents tands = TeachersAndStudents.fromJson(dataJson);
        this.teachersAndStudents = tands;
    }

    @Override
    protected String notifyStart() {
        // classId is formatted with %d, so for example 42 gives "s/class/42/all".
        return String.format("s/class/%d/all", classId);
    }

    @Override
    protected HttpRequest.HttpMethod notifyCancelled() {
        return HttpRequest.HttpMethod.GET;
    }

    protected TeachersAndStudents getData() {
        return teachersAndStudents;
    }
}
