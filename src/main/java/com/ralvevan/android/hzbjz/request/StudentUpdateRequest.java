/*
 * Renames one student in the current user's class by POSTing the new name, then saves the student
 * record from the response.
 */
package com.ralvevan.android.hzbjz.request;

import com.ralvevan.android.hzbjz.account.AccountManager;
import com.ralvevan.android.hzbjz.dao.StudentDao;
import com.ralvevan.android.hzbjz.entity.Student;
import com.ralvevan.android.hzbjz.request.base.JsonProtocol;
import com.ralvevan.android.hzbjz.request.base.ValueListener;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.Map;

import org.json.JSONObject;

public class StudentUpdateRequest extends JsonProtocol<Void>{
	private long studentId;
	/**
	 * Read from the current account when the request is built, not when it is sent, so a later
	 * account change does not alter this request's path.
	 */
	private long classId = AccountManager.getCurrentAccountUser().classId;
	private String name;

	public StudentUpdateRequest(long studentId, String name, ValueListener<Void> listener) {
		super(listener);
		this.studentId = studentId;
		this.name = name;
	}

	@Override
	protected void addParams(Map<String, Object> params) {
		params.put("name", name);
	}

	@Override
	protected void onJsonSuccess(JSONObject json) {
		JSONObject dataJson = json.optJSONObject("data");
        Student student = Student.fromJSON(dataJson);
        StudentDao.insertOrUpdate(student);
	}

	@Override
	protected String notifyStart() {
		// For classId 3 and studentId 9 this gives s/class/3/student/9.
		return String.format("s/class/%d/student/%d", classId, studentId);
	}

	@Override
	protected HttpRequest.HttpMethod notifyCancelled() {
		return HttpRequest.HttpMethod.POST;
	}

}
