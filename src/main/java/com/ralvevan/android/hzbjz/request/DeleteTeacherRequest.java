/*
 * Sends a DELETE for a teacher in a class, then drops the matching local record. The path and the
 * local lookup both use the same classId and teacherId pair; for example, class 3 and teacher 4
 * give "s/class/3/teacher/4".
 */
package com.ralvevan.android.hzbjz.request;

import com.ralvevan.android.hzbjz.dao.StudentDao;
import com.ralvevan.android.hzbjz.dao.TeacherDao;
import com.ralvevan.android.hzbjz.entity.Teacher;
import com.ralvevan.android.hzbjz.error.ApiException;
import com.ralvevan.android.hzbjz.request.base.ResultListener;
import com.ralvevan.android.hzbjz.request.base.StringProtocol;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;

public class DeleteTeacherRequest extends StringProtocol<Void> {
    private long classId;
    private long teacherId;

    public DeleteTeacherRequest(ResultListener<Void> listener, long classId, long teacherId) {
        super(listener);
        this.classId = classId;
        this.teacherId = teacherId;
    }

    @Override
    protected void handleResult(ResponseInfo<String> result) throws ApiException {
        super.handleResult(result);
        // Both conditions must hold, so a teacher cached under a different classId is not
        // selected.
        Selector selector = Selector.from(Teacher.class)
                .where("classId", "=", classId)
                .and("_id", "=", teacherId);
        Teacher t = TeacherDao.getEntityBySelector(selector);
        StudentDao.delete(t);
    }

    @Override
    protected String notifyStart() {
        return String.format("s/class/%d/teacher/%d", classId, teacherId);
    }

    @Override
    protected HttpRequest.HttpMethod notifyCancelled() {
        return HttpRequest.HttpMethod.DELETE;
    }
}
