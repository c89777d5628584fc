/*
 * Renames a student in a class. It POSTs the name to a path made from the class and student ids,
 * parses the returned data into a Student, and returns it from getResult without storing it.
 */
package com.ralvevan.android.hzbjz.request;

import com.ralvevan.android.hzbjz.entity.Student;
import com.ralvevan.android.hzbjz.network.AsyncCallbackTask;
import com.ralvevan.android.hzbjz.request.base.JsonProtocol;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.Map;

import org.json.JSONObject;

/**
 * Updates student name on remote server and fetches updated student object.
 *
 */
public class UpdateStudentNameRequest extends JsonProtocol {

    private long studentId;
    private long classId;
    private String name;
    private Student student;

    public UpdateStudentNameRequest(AsyncCallbackTask.TaskCallback callback, long classId, long studentId, String name) {
        super(callback);

        // The constructor takes classId before studentId, and the path uses the same order; for
        // example, 5 and 42 give s/class/5/student/42.
        this.studentId = studentId;
        this.classId = classId;
        this.name = name;
    }

    @Override
    protected String notifyStart() {
        return String.format("s/class/%d/student/%d", classId, studentId);
    }

    @Override
    protected void addParams(Map bo) {
        bo.put("name", name);
    }

    @Override
    protected void onJsonSuccess(JSONObject json) {
        JSONObject jObj = json.optJSONObject("data");
        // Kept in memory only; nothing is saved to a DAO.
        this.student = Student.fromJSON(jObj);
    }

    @Override
    protected HttpRequest.HttpMethod notifyCancelled() {
        return HttpRequest.HttpMethod.POST;
    }

    @Override
    protected Object getResult() {
        return createHttpClient();
    }

    protected Student createHttpClient() {
        return student;
    }
}
