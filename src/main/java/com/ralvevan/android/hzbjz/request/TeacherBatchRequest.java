/*
 * Posts a set of teacher names for a class and saves, through TeacherDao, the teacher records
 * returned in the data array.
 */
package com.ralvevan.android.hzbjz.request;

import com.ralvevan.android.hzbjz.dao.TeacherDao;
import com.ralvevan.android.hzbjz.entity.Teacher;
import com.ralvevan.android.hzbjz.network.AsyncCallbackTask;
import com.ralvevan.android.hzbjz.request.base.JsonProtocol;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class TeacherBatchRequest extends JsonProtocol<Void> {

	private Set<String> names;

	/**
	 * Supplied as classId and used only to build the path, for example 5 gives
	 * s/teachers/5/teacher.
	 */
	private long ownerId;

	public TeacherBatchRequest(AsyncCallbackTask.TaskCallback listener, long classId, Set<String> names) {
		super(listener);
		this.ownerId = classId;
		this.names = names;
	}

	@Override
	protected void onJsonSuccess(JSONObject json) {
		JSONArray dataJson = json.optJSONArray("data");
		List<Teacher> teachers = new ArrayList<Teacher>();
		// Each array position yields one Teacher.fromJSON call and one list entry.
		for (int i = 0; i < dataJson.length(); i++) {
			JSONObject object = dataJson.optJSONObject(i);
			teachers.add(Teacher.fromJSON(object));
		}

		TeacherDao.insertOrUpdateAll(teachers);
	}

	@Override
	protected void addParams(Map<String, Object> map) {
		// The whole set goes under the single name key, as in the student batch request.
		map.put("name", names);
	}

	@Override
	protected String notifyStart() {
		return String.format("s/teachers/%d/teacher", ownerId);
	}

	@Override
	protected HttpRequest.HttpMethod notifyCancelled() {
		return HttpRequest.HttpMethod.POST;
	}

}
