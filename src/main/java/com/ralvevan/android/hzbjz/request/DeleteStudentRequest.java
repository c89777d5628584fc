/*
 * Sends a DELETE for a student in a class and, once the response is handled, removes that student
 * from the local store. The class id comes either from the caller or, in the shorter constructor,
 * from the current account user's classId. That value is read at construction time, so a later
 * class change does not affect a request already built.
 */
package com.ralvevan.android.hzbjz.request;

import com.ralvevan.android.hzbjz.account.AccountManager;
import com.ralvevan.android.hzbjz.dao.StudentDao;
import com.ralvevan.android.hzbjz.entity.Student;
import com.ralvevan.android.hzbjz.error.ApiException;
import com.ralvevan.android.hzbjz.request.base.ResultListener;
import com.ralvevan.android.hzbjz.request.base.StringProtocol;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;

public class DeleteStudentRequest extends StringProtocol<Void> {
    private long classId;
    private long studentId;

    public DeleteStudentRequest(long id, ResultListener<Void> listener) {
        super(listener);
        this.classId = AccountManager.getCurrentAccountUser().classId;
        this.studentId = id;
    }

    public DeleteStudentRequest(long id, long classId, ResultListener<Void> listener) {
        super(listener);
        this.classId = classId;
        this.studentId = id;
    }

    @Override
    protected void handleResult(ResponseInfo<String> result) throws ApiException {
        // The base handling runs before the local row is removed.
        super.handleResult(result);
        Student student = StudentDao.getEntityById(Student.class, studentId);
        StudentDao.delete(student);
    }

    @Override
    protected String notifyStart() {
        // With class 3 and student 9 the path is "s/class/3/student/9".
        return String.format("s/class/%d/student/%d", classId, studentId);
    }

    @Override
    protected HttpRequest.HttpMethod notifyCancelled() {
        return HttpRequest.HttpMethod.DELETE;
    }
}
