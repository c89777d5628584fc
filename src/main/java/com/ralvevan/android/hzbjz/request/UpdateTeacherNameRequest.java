/*
 * Renames a teacher in a class. It POSTs the name to a path built from the class and teacher ids,
 * parses the returned data into a Teacher, and returns it from getResult with nothing saved
 * locally.
 */
package com.ralvevan.android.hzbjz.request;

import com.ralvevan.android.hzbjz.entity.Teacher;
import com.ralvevan.android.hzbjz.network.AsyncCallbackTask;
import com.ralvevan.android.hzbjz.request.base.JsonProtocol;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.Map;

import org.json.JSONObject;

public class UpdateTeacherNameRequest extends JsonProtocol {

    private long teacherId;
    private long classId;
    private String name;
    private Teacher teacher;

    public UpdateTeacherNameRequest(AsyncCallbackTask.TaskCallback callback, long classId, long teacherId, String name) {
        super(callback);

        this.teacherId = teacherId;
        this.classId = classId;
        this.name = name;
    }

    @Override
    protected String notifyStart() {
        // classId comes first in the path; for example, class 5 and teacher 7 give
        // s/class/5/teacher/7.
        return String.format("s/class/%d/teacher/%d", classId, teacherId);
    }

    @Override
    protected void addParams(Map bo) {
        bo.put("name", name);
    }

    @Override
    protected void onJsonSuccess(JSONObject json) {
        JSONObject jObj = json.optJSONObject("data");
        this.teacher = Teacher.fromJSON(jObj);
    }

    @Override
    protected HttpRequest.HttpMethod notifyCancelled() {
        return HttpRequest.HttpMethod.POST;
    }

    @Override
    protected Object getResult() {
        return createHttpClient();
    }

    protected Teacher createHttpClient() {
        // Null until onJsonSuccess has parsed a response.
        return teacher;
    }

}
