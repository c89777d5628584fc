/*
 * Lets a teacher type student names into a growing list of rows and send them for one class as a
 * single StudentBatchRequest. createItem inflates the rows and itemLayouts tracks them;
 * StudentNameWatcher and the remove click handler receive this activity and the row. onDataReady
 * gathers the names, and the request runs only with a class id taken from the launching intent.
 * The fromManageKlass extra decides whether back navigation works at all.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.ralvevan.android.hzbjz.R;
import com.ralvevan.android.hzbjz.entity.Klass;
import com.ralvevan.android.hzbjz.request.StudentBatchRequest;
import com.ralvevan.android.hzbjz.request.base.ValueListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TeacherImportStudentsActivity extends BaseActivity {

    static String fromManageKlassKey = "isFromManageKlass";

    boolean fromManageKlass;

    LinearLayout studentsContainer;

    private long classId;

    /**
     * Replaced in onCreate by the serializable extra stored under "class".
     */
    Klass klass = new Klass();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_teacher_import_students;
    }

    @Override
    protected void handleBack() {
        // Outside class management back does nothing here, matching onKeyDown, which consumes the
        // back key in that mode.
        if (fromManageKlass) {
            finish();
        }
    }

    @Override
    protected void onDataReady() {
        // A set drops duplicates: rows "Amy", " Amy " and an empty row give one name, Amy, since
        // names are trimmed and empty ones skipped.
        Set<String> nameSet = new HashSet<>();
        for (LinearLayout itemLayout : itemLayouts) {
            EditText nameInput = (EditText) itemLayout.findViewById(R.id.student_name);
            if (null != nameInput.getText()) {
                String name = nameInput.getText().toString().trim();
                if (name.length() != 0) {
                    nameSet.add(name);
                }
            }
        }

        // With no usable name the error goes on the first row, which exists because onCreate
        // always creates one.
        if (nameSet.size() == 0) {
            ((EditText) itemLayouts.get(0).findViewById(R.id.student_name)).setError(getString(R.string.teacher_import_students_empty_name));
        } else {
            importStudents(nameSet);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (!fromManageKlass)
                    return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    private ValueListener<Void> importCallback = new TeacherImportStudentsCallback(this);

    StudentBatchRequest importTask;

    private boolean isImportRunning() {
        return importTask != null && !importTask.isCancelled();
    }

    private void importStudents(Set<String> nameSet) {
        // -1 is the default when the intent has no classId; in that case, or while a task is held
        // and not cancelled, nothing is sent.
        if (!isImportRunning() && classId != -1) {
            importTask = new StudentBatchRequest(nameSet, importCallback, classId);
            importTask.execute();

            showLoadingDialog(R.string.common_process_saving, importTask, true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        fromManageKlass = getIntent().getExtras().getBoolean(fromManageKlassKey, fromManageKlass);
        classId = getIntent().getExtras().getLong("classId",-1);
        klass =  (Klass) getIntent().getExtras().getSerializable("class");
        if (fromManageKlass) {
            titleBar.setLeftImageResource(R.drawable.nav_left_arrow);
        }

        studentsContainer = (LinearLayout) findViewById(R.id.students_container);
        createItem();
    }

    List<LinearLayout> itemLayouts = new ArrayList<>();

    public void createItem() {
        // Inflated without a parent; the layout params come from the addView call below.
        LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.view_add_student_item, null);
        itemLayouts.add(layout);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // getDimension returns pixels as a float, truncated here to an int margin.
        params.topMargin = (int) getResources().getDimension(R.dimen.common_v_gap_mini);
        studentsContainer.addView(layout, params);

        EditText nameInput = (EditText) layout.findViewById(R.id.student_name);

        View removeButton = layout.findViewById(R.id.remove_student);
        // The remove button starts hidden; the text watcher receives it along with the row.
        removeButton.setVisibility(View.INVISIBLE);

        nameInput.addTextChangedListener(new StudentNameWatcher(this, layout, removeButton));

        removeButton.setOnClickListener(new TeacherImportStudentsRemoveClick(this, layout));
    }



}
