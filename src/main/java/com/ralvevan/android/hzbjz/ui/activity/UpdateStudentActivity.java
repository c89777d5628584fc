/*
 * Edits one student's name. onCreate loads the student from the local store by the id extra and
 * prefills the field, and onDataReady validates the text and sends a StudentUpdateRequest whose
 * result goes to UpdateStudentCallback.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.ralvevan.android.hzbjz.R;
import com.ralvevan.android.hzbjz.dao.StudentDao;
import com.ralvevan.android.hzbjz.entity.Student;
import com.ralvevan.android.hzbjz.request.StudentUpdateRequest;
import com.ralvevan.android.hzbjz.request.base.ValueListener;

public class UpdateStudentActivity extends BaseActivity {

    private long studentId;

    private EditText nameInput;

    private boolean isUpdateRunning() {
        // A held task that is not cancelled blocks a second update request.
        return updateTask != null && !updateTask.isCancelled();
    }

    StudentUpdateRequest updateTask;

    private void updateStudent(String name) {
        if (!isUpdateRunning()) {
            updateTask = new StudentUpdateRequest(studentId, name, updateCallback);
            updateTask.execute();
        }
    }

    private ValueListener<Void> updateCallback = new UpdateStudentCallback(this);

    @Override
    protected int getLayoutId() {
        return R.layout.activity_update_student;
    }

    @Override
    protected void onDataReady() {
        // Empty and whitespace-only names both show the same error; only the trimmed name is sent.
        if (TextUtils.isEmpty(nameInput.getText())) {
            nameInput.setError(getString(R.string.teacher_import_students_empty_name));
        } else {
            String name = nameInput.getText().toString().trim();
            if (TextUtils.isEmpty(name)) {
                nameInput.setError(getString(R.string.teacher_import_students_empty_name));
            } else {
                updateStudent(name);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        nameInput = (EditText) findViewById(R.id.student_name);
        // Defaults to -1 when the extra is absent; the lookup must find a student, since its name
        // is read directly.
        studentId = getIntent().getLongExtra("hzbjz.activity.extra.student-id", -1);
        Student student = StudentDao.getEntityById(Student.class, studentId);

        nameInput.setText(student.name);
    }
}
