/*
 * Refreshes the stored students of the current user's class with a GET to
 * "s/class/{classId}/students", then replaces that class's rows through StudentDao. The listener's
 * type is Void, so the result of this request is the database change.
 */
package com.ralvevan.android.hzbjz.request;

import com.ralvevan.android.hzbjz.account.AccountManager;
import com.ralvevan.android.hzbjz.dao.StudentDao;
import com.ralvevan.android.hzbjz.dao.UserDao;
import com.ralvevan.android.hzbjz.entity.Student;
import com.ralvevan.android.hzbjz.entity.User;
import com.ralvevan.android.hzbjz.request.base.JsonProtocol;
import com.ralvevan.android.hzbjz.request.base.ValueListener;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassStudentsRequest extends JsonProtocol<Void> {
    /**
     * Resolved once, when the request object is constructed, so the path and the delete both use
     * the class of the account that was current at that moment.
     */
    private User currentUser = UserDao.getUserById(AccountManager.getCurrentAccountId());

    public ClassStudentsRequest(ValueListener<Void> listener) {
        super(listener);
    }

    @Override protected void addParams(Map<String, Object> params) {
    }

    @Override protected void onJsonSuccess(JSONObject json) {
        // The delete runs before parsing, so students the server no longer returns disappear
        // locally, and an array that yields no students leaves the class empty.
        StudentDao.deleteClassStudents(currentUser.classId);
        JSONArray dataJsonArray = json.optJSONArray("data");
        List<Student> klasses = new ArrayList<Student>();
        // An element that throws JSONException is skipped; the remaining students are saved
        // together in a single call afterwards.
        for (int i = 0; i < dataJsonArray.length(); i++) {
            try {
                JSONObject dataJson = dataJsonArray.getJSONObject(i);
                Student datum = Student.fromJSON(dataJson);
                klasses.add(datum);
            } catch (JSONException e) {
                // Ignore this data
            }
        }
        StudentDao.insertOrUpdateAll(klasses);
    }

    @Override protected String notifyStart() {
        return String.format("s/class/%d/students", currentUser.classId);
    }

    @Override protected HttpMethod notifyCancelled() {
        return HttpMethod.GET;
    }

}
