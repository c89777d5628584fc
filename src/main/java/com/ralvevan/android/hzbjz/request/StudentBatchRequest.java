/*
 * Posts a set of student names under an owner id and saves the student records the server returns
 * through StudentDao.
 */
package com.ralvevan.android.hzbjz.request;

import com.ralvevan.android.hzbjz.dao.StudentDao;
import com.ralvevan.android.hzbjz.entity.Student;
import com.ralvevan.android.hzbjz.request.base.JsonProtocol;
import com.ralvevan.android.hzbjz.request.base.ValueListener;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StudentBatchRequest extends JsonProtocol<Void> {

	private Set<String> names;
	/**
	 * Stays 0 with the two-argument constructor, which makes the path s/students/0/student.
	 */
	private long ownerId;

	public StudentBatchRequest(Set<String> names, ValueListener<Void> listener) {
		super(listener);
		this.names = names;
	}

	public StudentBatchRequest(Set<String> names, ValueListener<Void> listener, long classId) {
		super(listener);
		this.names = names;
		this.ownerId = classId;
	}

	@Override
	protected void addParams(Map<String, Object> params) {
		// The whole set goes under the single name key.
		params.put("name", names);
	}

	@Override
	protected void onJsonSuccess(JSONObject json) {
		JSONArray dataJson = json.optJSONArray("data");
		List<Student> students = new ArrayList<Student>();
		for (int i = 0; i < dataJson.length(); i++) {
			// getJSONObject throws for entries that are not objects; those entries are skipped and
			// the rest are still saved.
			try {
				JSONObject object = dataJson.getJSONObject(i);
                students.add(Student.fromJSON(object));
			} catch (JSONException e) {
			}
		}
		StudentDao.insertOrUpdateAll(students);
	}

	@Override
	protected String notifyStart() {
		return String.format("s/students/%d/student", ownerId);
	}

	@Override
	protected HttpRequest.HttpMethod notifyCancelled() {
		return HttpRequest.HttpMethod.POST;
	}
}
