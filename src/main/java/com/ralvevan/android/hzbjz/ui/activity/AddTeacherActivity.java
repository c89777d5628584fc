/*
 * Collects teacher names typed into rows that reuse the student entry layouts and view ids, then
 * sends them in one TeacherBatchRequest for the class id from the intent. createItem adds a row,
 * sets its hint, and hooks a watcher and a remove listener that get this activity and the row.
 * onDataReady keeps the trimmed, non-blank names. It flags the first row when none are left, and
 * otherwise starts the save with a loading dialog. onCreate also replaces the title bar text.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.ralvevan.android.hzbjz.R;
import com.ralvevan.android.hzbjz.request.TeacherBatchRequest;
import com.ralvevan.android.hzbjz.request.base.ValueListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AddTeacherActivity extends BaseActivity {

    LinearLayout studentsContainer;
    TeacherBatchRequest saveRequest;
    long classId;
    List<LinearLayout> itemLayouts = new ArrayList<LinearLayout>();

    private ValueListener<Void> saveCallback = new AddTeacherSubmitCallback(this);

    /**
     * A request that exists and is not cancelled counts as running, so a second tap does not send
     * the names again.
     */
    private boolean isSaveRunning() {
        return saveRequest != null && !saveRequest.isCancelled();
    }

    private void startSave(Set<String> teacherNames) {
        if (!isSaveRunning()) {
            // Here the callback comes first and the names last, unlike the student batch request.
            saveRequest = new TeacherBatchRequest(saveCallback,classId,teacherNames);
            saveRequest.execute();
            showLoadingDialog(R.string.common_process_saving, saveRequest, true);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_student;
    }

    @Override
    protected void onDataReady() {
        // save all names
        Set<String> teacherNames = new HashSet<String>();
        // The set drops duplicates and the loop skips blank or whitespace-only rows, so three rows
        // "Li", " Li" and "" send one name.
        for (LinearLayout student : itemLayouts) {
            EditText editText = (EditText)student.findViewById(R.id.student_name);
            String text = "";
            if (editText.getText() != null) {
                text = editText.getText().toString().trim();
            }
            if (text.length() != 0){
                teacherNames.add(text);
            }
        }
        if(0 == teacherNames.size()){
            // The error always goes on the first row, which onCreate guarantees exists.
            EditText editText = (EditText)itemLayouts.get(0).findViewById(R.id.student_name);
            editText.setError(getString(R.string.teacher_import_teacher_empty_name));
        }else{
            startSave(teacherNames);
        }

    }

    public void createItem(){
        // The student item layout is reused, so the ids are student_name and remove_student.
        LinearLayout itemLayout = (LinearLayout)getLayoutInflater().inflate(R.layout.view_add_student_item, null);

        itemLayouts.add(itemLayout);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = (int) this.getResources().getDimension(R.dimen.common_v_gap_mini);
        studentsContainer.addView(itemLayout, params);

        EditText editText = (EditText) itemLayout.findViewById(R.id.student_name);
        View delete = itemLayout.findViewById(R.id.remove_student);
        delete.setVisibility(View.INVISIBLE);

        // Each new row gets the teacher hint in place of the shared layout's own hint.
        editText.setHint("请输入老师名字");
        editText.addTextChangedListener(new TeacherNameWatcher(this, itemLayout, delete));

        delete.setOnClickListener(new AddTeacherRemoveClick(this, itemLayout));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras must be present; a missing classId reads as 0.
        classId = getIntent().getExtras().getLong("classId");
        // The shared layout's title is replaced for this screen.
        titleBar.setCenterText("添加老师");
        studentsContainer = (LinearLayout) this.findViewById(R.id.students_container);
        createItem();
    }
}
