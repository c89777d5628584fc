/*
 * Lists the current account's class students, showing locally stored rows at once and starting a
 * ClassStudentsRequest whose StudentsLoadCallback holds this activity. onResume re-reads the local
 * store each time. onDataReady flips an edit mode that is shared by the adapter and the title
 * bar's right text, and onPause always returns to non-edit mode.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.ralvevan.android.hzbjz.R;
import com.ralvevan.android.hzbjz.account.AccountManager;
import com.ralvevan.android.hzbjz.dao.StudentDao;
import com.ralvevan.android.hzbjz.entity.Student;
import com.ralvevan.android.hzbjz.request.ClassStudentsRequest;
import com.ralvevan.android.hzbjz.request.base.ValueListener;
import com.ralvevan.android.hzbjz.ui.adapter.StudentAdapter;

import java.util.List;

public class StudentsActivity extends BaseActivity {

    private ListView listView;

    StudentAdapter adapter;

    private boolean editing = false;

    ClassStudentsRequest loadTask;

    private ValueListener<Void> loadCallback = new StudentsLoadCallback(this);

    /**
     * Any held task that has not been cancelled counts as loading, so loadStudents starts a
     * request only when none is held or the last one was cancelled.
     */
    private boolean isLoading() {
        return loadTask != null && !loadTask.isCancelled();
    }

    private void loadStudents() {
        if (!isLoading()) {
            loadTask = new ClassStudentsRequest(loadCallback);
            loadTask.execute();
        }
    }



    @Override
    protected int getLayoutId() {
        return R.layout.activity_students;
    }

    @Override
    protected void onDataReady() {
        // Each call flips the mode: the first call enters editing and shows the done label, and
        // the next call returns to the edit label.
        editing = !editing;
        adapter.setEditing(editing);
        if (editing) {
            titleBar.setRightText(getString(R.string.common_done));
        } else {
            titleBar.setRightText(getString(R.string.common_edit));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        findViewById(R.id.add_student).setOnClickListener(new StudentsAddClick(this));

        adapter = new StudentAdapter(this);
        listView = (ListView) findViewById(R.id.student_list);
        listView.setAdapter(adapter);

        // Shows the locally stored students first. loadStudents then requests them from the
        // server.
        List<Student> list = StudentDao.getClassStudents(AccountManager.getCurrentAccountUser().classId);
        adapter.setItems(list);

        loadStudents();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloads from the local store on every resume, so the list reflects the stored rows each
        // time the screen returns.
        List<Student> list = StudentDao.getClassStudents(AccountManager.getCurrentAccountUser().classId);
        adapter.setItems(list);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Leaving the screen always ends editing, keeping the flag, the title text and the adapter
        // in step.
        editing = false;
        titleBar.setRightText(getString(R.string.common_edit));
        adapter.setEditing(false);
        adapter.notifyDataSetChanged();
    }
}
