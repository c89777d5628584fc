/*
 * Completes a student load task. The request result is Void, so on success the class's students
 * are read from StudentDao for the current user's classId and pushed into the adapter. Every
 * outcome clears loadTask.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import com.ralvevan.android.hzbjz.account.AccountManager;
import com.ralvevan.android.hzbjz.dao.StudentDao;
import com.ralvevan.android.hzbjz.entity.Student;
import com.ralvevan.android.hzbjz.error.ApiException;
import com.ralvevan.android.hzbjz.request.base.ValueListener;

import java.util.List;

class StudentsLoadCallback extends ValueListener<Void> {

    final StudentsActivity activity;

    StudentsLoadCallback(StudentsActivity activity) {
        super();

        this.activity = activity;
    }

    @Override
    public void onSuccess(Void result) {
        // The result carries no data, so the list is read back from local storage once the load
        // has finished.
        List<Student> students = StudentDao.getClassStudents(AccountManager.getCurrentAccountUser().classId);


        activity.adapter.setItems(students);
        activity.adapter.notifyDataSetChanged();

        activity.loadTask = null;
    }

    @Override
    public void onFailure(int errorCode, ApiException exception, String msg) {
        // On failure the adapter keeps its previous items; only the error is reported.
        activity.handleException(errorCode, exception);
        activity.loadTask = null;
    }

    @Override
    public void onCancelled() {
        activity.loadTask = null;
    }
}
